/*
 * Request body carrying one RequestState, sent as its lowercase JSON name.
 */
package user.dto

import com.google.gson.annotations.SerializedName

data class FriendRequestBody(
    @SerializedName("state") val state: RequestState
)
