/*
 * Loads the signed-in user's pending follower requests, keeps a local request list and total count
 * in step with the server, and accepts or ignores requests optimistically. Fetching and refreshing
 * both ask the server for pending follower connections. A fetch stores both the page count and the
 * mapped users, while a refresh stores only the count. Accepting or ignoring removes the user from
 * the local list (and, on accept, raises the follower count) before the PUT is sent. If the PUT
 * fails, both changes are reversed using the index that the removal returned.
 */
package app.social

import app.gohere.content.User
import app.local.LocationTracker
import app.local.RequestStore
import app.local.UserStore
import app.mapper.UserDetailsMapper
import response.ConnectionsPage
import nl.selsaren.gohere.network.FriendsApi
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import user.dto.ConnectionType
import user.dto.ConnectionsRequest
import user.dto.FriendRequestBody
import user.dto.RequestState

class FriendsRepository(
    private val userStore: UserStore,
    private val friendsApi: FriendsApi,
    private val friendRequestsCache: RequestStore,
    private val ownProfileCache: LocationTracker
) {

    fun fetchFriendRequests(): Single<List<User>> {
        // requireNotNull throws IllegalArgumentException here, before any Single is built, so a
        // missing user id reaches the caller as a thrown exception rather than as an error
        // emission.
        val userId = requireNotNull(userStore.getUserId())

        // The count is stored from the raw page before mapping, and the users are stored after
        // mapping; neither step runs if the request fails.
        return friendsApi.getUserConnections(userId, getFriendRequestsBody().toQueryMap())
            .doOnSuccess(this::cacheConnectionsResponse)
            .map(this::mapConnections)
            .doOnSuccess(this::cacheFriends)
    }

    /**
     * Always the first page of at most 50 pending followers, so a user with more requests than
     * that gets only 50 stored.
     */
    private fun getFriendRequestsBody(): ConnectionsRequest {
        return ConnectionsRequest(
            offset = 0,
            limit = 50,
            type = ConnectionType.FOLLOWER,
            state = RequestState.PENDING
        )
    }

    /**
     * Gets total request count from backend and updates locally
     */
    fun refreshFriendRequests(): Completable {
        val userId = requireNotNull(userStore.getUserId())

        // No limit is given, so the ConnectionsRequest default applies; the results are dropped by
        // ignoreElement and only the count is kept.
        return friendsApi.getUserConnections(
            userId,
            ConnectionsRequest(
                offset = 0,
                type = ConnectionType.FOLLOWER,
                state = RequestState.PENDING
            ).toQueryMap()
        )
            .doOnSuccess(this::cacheConnections)
            .ignoreElement()
    }

    /**
     * Reads the cache only and triggers no network call, so the value changes only after a fetch,
     * refresh or state change.
     */
    fun getFriendRequestCount(): Observable<Int> = friendRequestsCache.observeTotalRequestsCount()

    fun observeFriendRequests() = friendRequestsCache.observeRequests()

    fun ignoreFriend(user: User) = changeRequestState(user, FriendRequestBody(RequestState.IGNORE))

    fun addFriend(user: User) = changeRequestState(user, FriendRequestBody(RequestState.ACTIVE))

    /**
     * Same body as cacheConnections; the two are wired to fetchFriendRequests and
     * refreshFriendRequests respectively.
     */
    private fun cacheConnectionsResponse(connections: ConnectionsPage) {
        friendRequestsCache.setTotalRequestsCount(connections.count)
    }

    private fun mapConnections(connections: ConnectionsPage) =
        connections.results.map { UserDetailsMapper.mapUserDetailsFromUser(it.user) }

    private fun cacheFriends(friends: List<User>) {
        friendRequestsCache.upsertRequests(friends)
    }

    private fun cacheConnections(connections: ConnectionsPage) {
        friendRequestsCache.setTotalRequestsCount(connections.count)
    }



    /**
     * fromCallable defers the local changes until subscription, so nothing happens unless the
     * result is subscribed, and each new subscription repeats the removal and the PUT.
     */
    private fun changeRequestState(otherUser: User, request: FriendRequestBody) =
        Single.fromCallable { resolveRequestIndex(request, otherUser) }
            .flatMapCompletable { requestIndex -> putRequestState(otherUser, request, requestIndex) }

    private fun resolveRequestIndex(request: FriendRequestBody, otherUser: User): Int {
        if (request.state == RequestState.ACTIVE) {
            // Only accepting a request adds a follower; ignoring it does not.
            ownProfileCache.incrementFollowersCount()
        }

        // The returned position is passed through to putRequestState so a failure can restore the
        // user at the same index.
        return friendRequestsCache.removeRequest(otherUser.id)
    }

    private fun putRequestState(otherUser: User, request: FriendRequestBody, requestIndex: Int): CompletableSource {
        val userId = requireNotNull(userStore.getUserId())
        // doOnError runs the rollback and still lets the error reach the subscriber, so callers
        // see the failure.
        return friendsApi.putFriendRequestState(userId, otherUser.id, request)
            .doOnError { onRequestFailed(requestIndex, otherUser, request) }
    }

    /**
     * Puts the user back at the position they were removed from, which undoes the optimistic
     * removal; a request that was not in the list (index -1) was not removed and is not put back.
     * The follower an accepted request added is taken off again.
     */
    private fun onRequestFailed(requestIndex: Int, otherUser: User, request: FriendRequestBody) {
        if (request.state == RequestState.ACTIVE) ownProfileCache.decrementFollowersCount()
        if (requestIndex != -1) friendRequestsCache.insertRequest(requestIndex, otherUser)
    }
}
