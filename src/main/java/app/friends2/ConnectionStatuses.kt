/*
 * Pairs a user id with both directions' request statuses, each nullable.
 */
package app.friends2

data class ConnectionStatuses(val userId: String, val followingStatus: RequestStatus?, val followerStatus: RequestStatus?)
