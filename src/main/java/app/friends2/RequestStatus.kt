/*
 * Two request states, which FollowStatus maps to REQUESTED and FOLLOWING.
 */
package app.friends2

enum class RequestStatus {
    PENDING,
    ACTIVE
}
