/*
 * Declares Retrofit endpoints for user connections: paging a user's connections, setting a
 * connection request state, searching users, and following or unfollowing. Each path placeholder
 * is bound by its name in @Path, not by parameter position.
 */
package nl.selsaren.gohere.network

import io.reactivex.Completable
import io.reactivex.Single
import response.ConnectionsPage
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Query
import user.dto.FriendRequestBody
import user.dto.UserSearchResultDto

/**
 * The Api required for the connection/proposal requests to the server.
 */
interface FriendsApi {

    /**
     * Each map entry becomes one query parameter, so an empty map sends the bare path.
     */
    @GET("users/{id}/connections/")
    fun getUserConnections(
        @Path("id") userId: String,
        @QueryMap query: Map<String, String>
    ): Single<ConnectionsPage>

    /**
     * The parameters are declared to-user first, but the URL puts the from-user first. A call
     * passing (a, b) builds users/b/connections/a/, so swapping the arguments reverses the
     * direction.
     */
    @PUT("users/{from-user-id}/connections/{to-user-id}/")
    fun putFriendRequestState(
        @Path("to-user-id") toUserId: String,
        @Path("from-user-id") fromUserId: String,
        @Body friendReq: FriendRequestBody
    ): Completable

    @GET("users/search/")
    fun getSearchResults(@Query("q") query: String): Single<UserSearchResultDto>

    @POST("users/{id-from}/connections/{id-to}/follow/")
    fun followUser(@Path("id-from") fromId: String, @Path("id-to") toId: String): Completable

    @DELETE("users/{id-from}/connections/{id-to}/")
    fun unfollowUser(@Path("id-from") fromId: String, @Path("id-to") toId: String): Completable
}
