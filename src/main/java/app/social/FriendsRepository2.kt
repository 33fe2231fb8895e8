/*
 * Keeps the signed-in user's follow relationships in step between local caches and the network.
 * Follow and unfollow first change the status cache and the user's own following count, then call
 * the API, and undo the local change if the call fails. Connection lists join a followings or
 * followers store with the shared status cache and the own user id, then filter by kind. The same
 * store is passed to the pager's data source. Friend search reads an in-memory cache keyed by
 * query text; on a miss it fetches users, saves their connection statuses to the status cache and
 * caches the users.
 */
package app.social

import io.reactivex.Single

import io.reactivex.Completable

import io.reactivex.Observable

import io.reactivex.SingleSource

import user.dto.ConnectionStatus as ConnectionStatusDto
import user.dto.UserSearchResultDto
import user.dto.UserDto
import app.errors.ApiCompletable
import io.reactivex.schedulers.Schedulers
import app.friends2.ConnectionStatuses
import app.friends2.FollowType
import app.friends2.PagingState
import app.friends2.UserFriend
import app.friends3.FriendsListViewModel
import app.gohere.content.User
import app.local.FriendStore
import app.local.FriendsCache
import app.local.LocalStore
import app.local.LocationTracker
import app.local.LoggedInScope
import app.local.LoggedOutScope
import app.local.UserStore
import app.mapper.ConnectionStatusMapper
import app.mapper.UserDetailsMapper
import app.paging.ConnectionsPager
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.ProfileApi
import java.util.concurrent.TimeUnit

class FriendsRepository2(
    private val userStore: UserStore,
    private val friendsApi: FriendsApi,
    private val profileApi: ProfileApi,
    private val ownProfileCache: LocationTracker,
    private val followingsCache: LoggedOutScope,
    private val followersCache: LoggedInScope,
    private val friendConnectionsCache: LocalStore
) {
    /**
     * Lives in memory only and is keyed by the exact query string; only searchFriends writes to
     * it, after a successful remote search, and nothing here removes entries.
     */
    private val friendSearchCache = FriendsCache()

    private fun cacheSearchResults(
        query: String,
        list: List<User>
    ) {
        friendSearchCache.putFriends(query, list)
    }

    /**
     * combineLatest emits nothing until the store, the status map and the user id have each
     * emitted once, then rebuilds the whole list whenever any of them changes. A friend with no
     * entry in the status map gets a null status, and isOwnFriend is true only when the friend's
     * id equals the value of the current user id.
     */
    private fun observeConnections(type: FollowType): Observable<List<UserFriend>> {
        return Observable.combineLatest(
            pickConnectionCache(type).observeFriends(),
            friendConnectionsCache.observeAll(),
            userStore.observeUserId()
        ) { friends, connectionStatuses, ownUserId ->
            friends.map { friend ->
                val connectionStatus = connectionStatuses[friend.id]
                val isOwnFriend = ownUserId.value == friend.id
                UserFriend(friend, connectionStatus, isOwnFriend)
            }.let { filterConnections(it, type) }
        }
    }

    /**
     * Updates the caches optimistically and reverts them when the request fails.
     */
    fun unfollowUser(
        user: User,
        ownUserId: String = requireNotNull(userStore.getUserId())
    ): Completable {

        // The default ownUserId is evaluated when this method is called, so requireNotNull throws
        // at once if no user id is stored, before any Completable exists. fromAction runs the
        // local removal on the io scheduler, and andThen subscribes to the API call only after
        // that completes. doOnError rolls back but still passes the error on to the subscriber.
        return Completable.fromAction {
            // Remove the cached connection, so we apply the changes locally
            friendConnectionsCache.removeItem(user.id)
            // Private users are left out of the count change, and the rollback uses the same test
            // so both steps stay symmetric.
            if (!user.isPrivate) {
                ownProfileCache.decrementFollowingCount()
            }
        }
            .subscribeOn(Schedulers.io())
            .andThen(
                ApiCompletable
                    .mapErrors(friendsApi.unfollowUser(ownUserId, user.id))
                    .doOnError {
                        // Undo all changes
                        friendConnectionsCache.setItemFlag(user.id, user.isPrivate)
                        // Rollback mirrors the local step: the status entry is restored with the
                        // user's private flag, and the following count taken off for a public user
                        // is put back.
                        if (!user.isPrivate) {
                            ownProfileCache.incrementFollowingCount()
                        }
                    }
            )
    }

    fun followUser(
        user: User,
        ownUserId: String = requireNotNull(userStore.getUserId())
    ): Completable {
        // Setting the status entry and raising the count before the request lets observers of the
        // status cache see the follow at once. As in unfollowUser, the default ownUserId throws at
        // call time if no user id is stored.
        return Completable.fromAction {
            // Apply changes locally
            friendConnectionsCache.setItemFlag(user.id, user.isPrivate)
            if (!user.isPrivate) {
                ownProfileCache.incrementFollowingCount()
            }
        }
            .subscribeOn(Schedulers.io())
            .andThen(
                ApiCompletable
                    .mapErrors(friendsApi.followUser(ownUserId, user.id))
                    .doOnError {
                        // Undo all changes
                        friendConnectionsCache.removeItem(user.id)
                        // On failure the follow is undone by removing the status entry again and
                        // taking the following count down as unfollow does.
                        if (!user.isPrivate) {
                            ownProfileCache.decrementFollowingCount()
                        }
                    }
            )
    }

    private fun filterConnections(
        list: List<UserFriend>,
        type: FollowType
    ): List<UserFriend> {
        return filterByKind(list, type)
    }

    private fun filterByKind(
        list: List<UserFriend>,
        type: FollowType
    ): MutableList<UserFriend> {
        // Keeps only items whose flag for the kind is true: FOLLOWING tests
        // isSecondaryConnectionActive and FOLLOWERS tests isPrimaryConnectionActive. The
        // takeIf/let chain yields the item for true and null for false, and mapNotNull drops the
        // nulls. The when must stay exhaustive over FollowType.
        return list.mapNotNull {
            when (type) {
                FollowType.FOLLOWING -> it.isSecondaryConnectionActive().takeIf { it }
                    ?.let { it1 ->
                        it
                    }

                FollowType.FOLLOWERS -> it.isPrimaryConnectionActive().takeIf { it }
                    ?.let { it1 ->
                        it
                    }
            }
        }.toMutableList()
    }

    /**
     * The status lookup only saves into friendConnectionsCache, and the users emitted are the
     * unchanged search results, so statuses reach screens through observeConnectionStatuses, not
     * through this list. An error from the status request fails the whole search.
     */
    private fun mapSearchResults(query: Single<UserSearchResultDto>): Single<List<User>> {
        return query.flatMap { searchResult ->
            val userIds = searchResult.results.map { it.id }
            val userIsAnonymous = userStore.getUserId() == null
            val hasResults = searchResult.results.isNotEmpty()

            // Skips the status request when no user id is stored or the search returned nothing;
            // for example, zero results yields an empty list with no second request.
            val followResults = when {
                userIsAnonymous || !hasResults -> Single.just(searchResult.results)
                else -> userStore.requireUserId()
                    .flatMap { ownId ->
                        fetchConnectionStatuses(
                            userIds,
                            ownId
                        )
                    }
                    .map { toConnectionDomain(it) }
                    .doOnSuccess { friendConnectionsCache.saveAll(it) }
                    .flatMap { _ ->
                        Single.just(
                            searchResult.results
                        )
                    }
            }

            followResults
        }
            .map { toFriendDomain(it) }
    }

    private fun toFriendDomain(it: List<UserDto>): List<User> {
        return it.map(UserDetailsMapper::mapUserDetailsFromUser)
    }

    private fun fetchConnectionStatuses(
        list: List<String>,
        ownId: String
    ): SingleSource<List<ConnectionStatusDto>> {
        return profileApi.getConnectionStatuses(
            ownId, list
        )
    }

    private fun toConnectionDomain(ownConnectionStatuses: List<ConnectionStatusDto>) =
        ownConnectionStatuses.map(ConnectionStatusMapper::toConnectionStatuses)

    /**
     * Only successful remote results are cached, so a failed or timed-out search goes to the
     * network again on the next call with the same query. A hit returns the stored list without
     * any request.
     */
    fun searchFriends(query: String): Single<List<User>> {
        val cached = friendSearchCache.getFriends(query)
        return if (cached != null) Single.just(cached)
        else searchFriendsRemote(query)
            .doOnSuccess { friends ->
                cacheSearchResults(
                    query,
                    friends
                )
            }

    }

    private fun searchFriendsRemote(query: String): Single<List<User>> {
        // The 500 ms timeout covers only the search request, not the status request made
        // afterwards in mapSearchResults.
        return friendsApi.getSearchResults(query)
            .timeout(500, TimeUnit.MILLISECONDS)
            .let(::mapSearchResults)
    }

    /**
     * The returned store is both observed in observeConnections and handed to the pager's data
     * source, so both sides of one pager work on the same store.
     */
    private fun pickConnectionCache(type: FollowType): FriendStore {
        return when (type) {
            FollowType.FOLLOWING -> followingsCache
            FollowType.FOLLOWERS -> followersCache
        }
    }

    /**
     * Each call builds a new data source that gets the same store observeConnections reads for
     * this kind, plus the shared status cache. The pager exposes that source's state, errors and
     * callbacks next to the connections stream.
     */
    fun createConnectionsPager(connectionKind: FollowType): ConnectionsPager<UserFriend, PagingState> {
        val dataSource = FriendsListViewModel(
            userStore = userStore,
            connectionKind = connectionKind,
            friendsApi = friendsApi,
            profileApi = profileApi,
            friendsCache = pickConnectionCache(connectionKind),
            friendConnectionsCache = friendConnectionsCache
        )
        return ConnectionsPager(
            connections = observeConnections(connectionKind),
            connectionState = dataSource.getConnectionState(),
            errors = dataSource.getErrors(),
            loadMoreCallback = dataSource::loadMore,
            refreshCallback = dataSource::refresh,
            retryCallback = dataSource::retry,
            dismissErrorCallback = dataSource::dismissError
        )
    }

    fun observeConnectionStatuses(): Observable<Map<String, ConnectionStatuses>> =
        friendConnectionsCache.observeAll()

    /**
     * Concatenates the two lists and keeps the first user seen for each id, so followings come
     * first, then followers. For example, [a, b] and [b, c] give [a, b, c]. The casts assume both
     * inputs and the result are List<User>.
     */
    internal class DistinctMerger<T1 : Any, T2 : Any, R : Any>: io.reactivex.functions.BiFunction<T1, T2, R> {
        @Suppress("UNCHECKED_CAST")
        override fun apply(
            t1: T1,
            t2: T2
        ): R {
            val list = (t1 as List<User>) + (t2 as List<User>)

            val unique = HashSet<String>()
            val result = ArrayList<User>()

            for (user in list) {
                if (unique.add(user.id)) {
                    result.add(user)
                }
            }

            return result as R
        }
    }


    /**
     * Emits only after both stores have emitted once, then a new deduplicated list whenever either
     * store changes.
     */
    fun observeMergedConnections(): Observable<List<User>> {
        return Observable.combineLatest(
            followingsCache.observeFriends(),
            followersCache.observeFriends(),
            DistinctMerger<List<User>, List<User>, List<User>>()
        )
    }

    companion object {

    }
}
