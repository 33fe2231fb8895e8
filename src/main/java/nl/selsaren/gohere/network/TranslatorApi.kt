package nl.selsaren.gohere.network

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import user.dto.TranslateRequest
import user.dto.TranslateResponse

/**
 * The api to get a text translation from the server.
 */
interface TranslatorApi {

    /**
     * The review id is put into the path and the requested target is sent in the body.
     */
    @POST("translator/review/{reviewId}/")
    fun translateReview(
        @Path("reviewId") reviewId: String,
        @Body translateRequest: TranslateRequest
    ): Single<TranslateResponse>
}
