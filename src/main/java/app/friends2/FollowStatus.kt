/*
 * Turns a connection's following-side request status into a follow button state and its label
 * string id.
 */
package app.friends2

import app.gohere.tanzania.R

enum class FollowStatus {
    FOLLOWING, REQUESTED, NOT_FOLLOWING;

    fun getLabelResId(): Int = when (this) {
        FOLLOWING -> R.string.following
        REQUESTED -> R.string.requested
        NOT_FOLLOWING -> R.string.follow
    }

    companion object {
        /**
         * Only followingStatus counts, so a null ConnectionStatuses and a null status both give
         * NOT_FOLLOWING, while PENDING gives REQUESTED.
         */
        fun fromConnectionStatuses(connectionStatuses: ConnectionStatuses?): FollowStatus = when (connectionStatuses?.followingStatus) {
            null -> NOT_FOLLOWING
            RequestStatus.ACTIVE -> FOLLOWING
            RequestStatus.PENDING -> REQUESTED
        }
    }
}
