/*
 * Gson wrapper for the suggested users, read from the users key.
 */
package response

import com.google.gson.annotations.SerializedName
import user.dto.UserDto

data class SuggestFriendsResponse(
    @SerializedName("users") val users: List<UserDto>
)
