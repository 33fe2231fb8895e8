/*
 * Parsed from a paged followers or followings answer, in which each result pairs a UserDto with
 * its connection status.
 */
package response

import com.google.gson.annotations.SerializedName
import user.dto.ConnectionStatus
import user.dto.UserDto

/**
 * One page of a user's followers or followings.
 */
data class ConnectionsPage(
    @SerializedName("count") val count: Int,
    @SerializedName("next") val next: String?,
    @SerializedName("results") val results: List<ConnectionDto>
) {
    /**
     * The status is nullable, so a result may come without any connection status.
     */
    data class ConnectionDto(
        @SerializedName("user") val user: UserDto,
        @SerializedName("status") val status: ConnectionStatus?
    )
}
