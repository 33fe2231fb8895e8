package nl.selsaren.gohere.network

import io.reactivex.Single
import okhttp3.MultipartBody
import request.SuggestFriendsRequest
import response.SuggestFriendsResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import user.dto.ConnectionStatus
import user.dto.UserExtendedDto

/**
 * The api that is used for the personal user's data retrieval from the server.
 */
interface ProfileApi {

    @GET("users/{id}/")
    fun getUser(@Path("id") id: String): Single<UserExtendedDto>

    /**
     * Each String part is sent as its own multipart part with no set file name; a null value is
     * left out, so only the fields given are changed.
     */
    @Multipart
    @PATCH("users/{ownId}/")
    fun patchUser(
        @Path("ownId") id: String,
        @Part("tvp_token") tvpToken: String?,
        @Part("first_name") firstName: String?,
        @Part("last_name") lastName: String?,
        @Part("profile.hometown") hometown: String?,
        @Part("email") email: String?,
        @Part("phone_number") phoneNumber: String?,
        @Part("profile.is_private") private: Boolean?,
        @Part("profile.biography") bio: String?,
        @Part picture: MultipartBody.Part?
    ): Single<UserExtendedDto>

    /**
     * The endpoint path uses a hyphen while the status call below uses an underscore placeholder;
     * both are literal and must match the server.
     */
    @POST("users/suggest-friends/")
    fun suggestFriends(@Body card: SuggestFriendsRequest): Single<SuggestFriendsResponse>

    /**
     * Each id in the list becomes a repeated user_ids form field.
     */
    @FormUrlEncoded
    @POST("users/{own_id}/connections/statuses/")
    fun getConnectionStatuses(
        @Path("own_id") ownId: String,
        @Field("user_ids") ids: List<String>
    ): Single<List<ConnectionStatus>>
}
