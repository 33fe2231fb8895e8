package app.connections

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import common.Event
import app.friends2.FollowType
import app.friends2.PagingState
import app.gohere.content.User
import app.local.FriendStore
import app.local.LocalStore
import app.local.UserStore
import app.mapper.ConnectionStatusMapper
import app.mapper.UserDetailsMapper
import response.ConnectionsPage
import app.paging.PagedDataSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.ProfileApi
import user.dto.ConnectionsRequest

class ConnectionsDataSource(
    private val userStore: UserStore,
    private val otherUserId: String,
    private val connectionKind: FollowType,
    private val friendsApi: FriendsApi,
    private val profileApi: ProfileApi,
    private val friendsCache: FriendStore,
    private val friendConnectionsCache: LocalStore
) : PagedDataSource<User>() {

    private val networkState = MutableLiveData<PagingState>()
    private val errors = MutableLiveData<Event<Throwable>>()

    /**
     * Loads the current user's connection status with each of the viewed user's connections
     * and stores it in the cache; the page itself is passed on unchanged
     */
    private fun enrichWithConnectionStatus(connections: Single<ConnectionsPage>): Single<ConnectionsPage> {
        return connections.flatMap { otherUserConnections ->
            loadConnectionStatuses(otherUserConnections)
        }
    }

    /**
     * Gathers the ids of the page's users and, only when a user id is present and the page has
     * results, fetches their connection statuses before emitting the page; otherwise it emits the
     * page at once with no network call.
     */
    private fun loadConnectionStatuses(otherUserConnections: ConnectionsPage): SingleSource<ConnectionsPage> {
        val otherUserIds = otherUserConnections.results.map {
            it.user.id
        }
        // No need for this when not logged in
        val loggedIn = userStore.getUserId() != null

        // An empty page is skipped so the status call is never made with an empty id list.
        return if (loggedIn && otherUserConnections.results.isNotEmpty()) {
            // The id is read again through requireUserId inside the chain, so the status request
            // uses the id emitted at subscription time.
            userStore.requireUserId().flatMap {
                profileApi.getConnectionStatuses(it, otherUserIds)
            }.doOnSuccess {
                val connectionStatuses = it.map {
                    ConnectionStatusMapper.toConnectionStatuses(it)
                }
                friendConnectionsCache.saveAll(connectionStatuses)
            }.flatMap {
                Single.just(otherUserConnections)
            }
        } else {
            Single.just(otherUserConnections)
        }
    }

    /**
     * The follow type is converted to the API's connection kind and sent along with the offset in
     * the query map for the viewed user.
     */
    private fun getConnections(offset: Int): Single<ConnectionsPage> {
        return friendsApi.getUserConnections(
            otherUserId,
            ConnectionsRequest(offset = offset, connectionKind = ConnectionStatusMapper.toConnectionKind(connectionKind)).toQueryMap()
        )
    }

    /**
     * The item count comes from the same store cacheItems writes to, which loadNextPage also uses
     * as its offset.
     */
    override fun cachedItemCount(): Int {
        return friendsCache.getCount()
    }

    override fun clearCache() {
        friendsCache.clearFriends()
    }

    override fun cacheItems(data: List<User>) {
        friendsCache.upsertFriends(data)
    }

    override fun loadFirstPage(): Single<List<User>> {
        return enrichWithConnectionStatus(
            getConnections(offset = 0).subscribeOn(Schedulers.io())
        ).toItemSingle()
    }

    /**
     * The offset is the number of cached items, read on the io scheduler, so after 20 cached users
     * the next request uses offset 20; the cache must hold exactly the loaded rows for paging to
     * line up.
     */
    override fun loadNextPage(): Single<List<User>> {
        return enrichWithConnectionStatus(
            Single.fromCallable { friendsCache.getCount() }.subscribeOn(Schedulers.io()).flatMap { getConnections(offset = it) }
        ).toItemSingle()
    }

    override fun onRefreshStarted() {
        networkState.value = PagingState.Refreshing
    }

    /**
     * A load started during a refresh keeps the Refreshing state rather than switching to
     * Appending.
     */
    override fun onLoadStarted(isCurrentlyRefreshing: Boolean) {
        networkState.value =
            if (isCurrentlyRefreshing) PagingState.Refreshing
            else PagingState.Appending
    }

    override fun onPageLoadFailed(throwable: Throwable) {
        networkState.value = PagingState.PagingError(throwable)
    }

    override fun onPageLoading() {
        networkState.value = PagingState.Loading
    }

    /**
     * On a first-chunk failure with rows already shown, a one-shot error event is posted and the
     * state returns to Idle; with no rows, a full-screen error is shown. On a later failure with
     * rows present the state is left unchanged.
     */
    override fun onLoadFailed(firstChunkFailed: Boolean, hasRecords: Boolean, e: Throwable) {
        if (firstChunkFailed) {
            if (hasRecords) {
                errors.value = Event(e)
                networkState.value = PagingState.Idle
            } else {
                networkState.value = PagingState.FullscreenError(e)
            }
        } else {
            if (!hasRecords) {
                networkState.value = PagingState.FullscreenError(e)
            }
        }
    }

    /**
     * A non-empty result that ends the data leaves the state as it was; only empty results set
     * Complete.
     */
    override fun onLoadSucceeded(isEmpty: Boolean, dataEnded: Boolean) {
        if (isEmpty) {
            networkState.value = PagingState.Complete
        } else if (!dataEnded) {
            networkState.value = PagingState.Idle
        }
    }

    /**
     * Keeps only each result's user, mapped to User in page order.
     */
    private fun Single<ConnectionsPage>.toItemSingle(): Single<List<User>> {
        return map { page ->
            page.results.map { UserDetailsMapper.mapUserDetailsFromUser(it.user) }
        }
    }

    /**
     * Errors are wrapped in Event so each is handled once by observers.
     */
    fun getErrors(): LiveData<Event<Throwable>> {
        return errors
    }

    fun getNetworkState(): LiveData<PagingState> {
        return networkState
    }
}
