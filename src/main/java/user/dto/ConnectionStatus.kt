package user.dto

import com.google.gson.annotations.SerializedName

/**
 * How the own user and another user are connected, each way; a missing state means no connection.
 */
data class ConnectionStatus(
    @SerializedName("user_id") val userId: String,
    @SerializedName("following_state") val followingState: RequestState?,
    @SerializedName("follower_state") val followerState: RequestState?
)
