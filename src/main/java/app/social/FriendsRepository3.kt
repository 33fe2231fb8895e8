/*
 * Builds a paged listing of one user's connections of a single follow type. Each call creates a
 * new ConnectionsDataSource, which supplies the listing's network state, errors and the refresh,
 * retry and load-more actions. The items come from the cached friends list, the stored connection
 * statuses and the signed-in user id instead. These are recombined whenever any of the three
 * emits.
 */
package app.social

import app.functional.PagedListing
import app.friends2.ConnectionStatuses
import app.friends2.FollowType
import app.friends2.PagingState
import app.friends2.UserFriend
import app.option.Option
import app.gohere.content.User
import app.connections.ConnectionsDataSource
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.ProfileApi
import io.reactivex.Observable
import io.reactivex.functions.Function3
import app.local.FriendStore
import app.local.LocalStore
import app.local.UserStore

class FriendsRepository3(
    private val userStore: UserStore,
    private val friendsApi: FriendsApi,
    private val profileApi: ProfileApi,
    private val friendsCache: FriendStore,
    private val friendConnectionsCache: LocalStore,
) {
    fun observeConnections(
        userId: String,
        connectionKind: FollowType,
    ): PagedListing<UserFriend, PagingState> {

        val paginator = ConnectionsDataSource(
            userStore,
            userId,
            connectionKind,
            friendsApi,
            profileApi,
            friendsCache,
            friendConnectionsCache,
        )

        // Both refresh and reloadAll call the same paginator refresh, so a full reload and a
        // pull-to-refresh behave identically.
        return PagedListing(
            sourceStream = observeFriendsState(),
            loadStateFlow = paginator.getNetworkState(),
            errorsFlow = paginator.getErrors(),
            refresh = paginator::refresh,
            retry = paginator::retry,
            loadNext = paginator::loadMore,
            reloadAll = paginator::refresh,
        )
    }

    private fun observeFriendsState(): Observable<List<UserFriend>> {
        // combineLatest emits nothing until all three sources have emitted at least once. After
        // that, it re-runs the combiner on each new value from any of them.
        return Observable.combineLatest(
            friendsCache.observeFriends(),
            friendConnectionsCache.observeAll(),
            userStore.observeUserId(),
            FriendsCombiner()
        )
    }

    // Joins each friend with its connection statuses and flags the signed-in user.
    class FriendsCombiner<T1 : Any, T2 : Any, T3 : Any, R : Any> : Function3<T1, T2, T3, R> {
        /**
         * The arguments arrive as type parameters and are cast in source order: to the user list,
         * the id-to-statuses map and the optional signed-in id.
         */
        override fun apply(t1: T1, t2: T2, t3: T3): R {
            val userId = (t3 as Option<*>).toNullable()

            val indexed = (t2 as Map<String, ConnectionStatuses>)

            // For example, take users A and B, with statuses stored only for A, and signed-in id
            // B. The result is A with its statuses, then B with null statuses and isCurrentUser
            // true.
            return (t1 as List<User>)
                .map { user ->
                    UserFriend(
                        user = user,
                        connectionStatuses = indexed[user.id],
                        isCurrentUser = userId == user.id
                    )
                } as R
        }
    }

}
