package nl.selsaren.gohere.network

import io.reactivex.Single
import response.BootstrapResponse
import retrofit2.http.GET

/**
 * The api that is used to get the bootstrap data from the server.
 */
interface BootstrapApi {

    /**
     * Retrofit resolves this relative path against its base URL, so the trailing slash is kept.
     */
    @GET("bootstrap/")
    fun getBootstrap(): Single<BootstrapResponse>
}
