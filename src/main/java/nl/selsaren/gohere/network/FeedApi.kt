package nl.selsaren.gohere.network

import io.reactivex.Single
import response.FeedResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The api that is used to get the feed from the server.
 */
interface FeedApi {

    /**
     * Both query values are always sent; an empty token is still included as page_token= in the
     * URL.
     */
    @GET("feed/")
    fun getFeed(@Query("page_token") pageToken: String, @Query("limit") limit: Int): Single<FeedResponse>
}
