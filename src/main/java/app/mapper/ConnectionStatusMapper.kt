/*
 * Converts between the server's connection records and the app's connection types. Server request
 * states collapse into two app statuses, and app follow kinds map onto server connection types.
 */
package app.mapper

import app.friends2.ConnectionStatuses
import app.friends2.FollowType
import app.friends2.RequestStatus
import user.dto.ConnectionStatus as ConnectionStatusesDto
import user.dto.ConnectionType
import user.dto.RequestState

object ConnectionStatusMapper {

    private fun toConnectionState(state: RequestState?) = when (state) {
        // A missing state stays null in the result rather than defaulting to a status.
        null -> null
        // IGNORE is reported as PENDING, so callers cannot tell an ignored request from a pending
        // one.
        RequestState.PENDING, RequestState.IGNORE -> RequestStatus.PENDING
        RequestState.ACTIVE -> RequestStatus.ACTIVE
    }

    fun toConnectionKind(kind: FollowType) = when (kind) {
        FollowType.FOLLOWING -> ConnectionType.FOLLOWING
        FollowType.FOLLOWERS -> ConnectionType.FOLLOWER
    }

    /**
     * The following and follower states are mapped independently, and either may end up null.
     */
    fun toConnectionStatuses(connectionStatuses: ConnectionStatusesDto) =
            ConnectionStatuses(connectionStatuses.userId,
                               toConnectionState(connectionStatuses.followingState),
                               toConnectionState(connectionStatuses.followerState))

}
