/*
 * Loads pages of the current user's connections of one FollowType from FriendsApi into
 * FriendStore, acting as a PagedDataSource of User. Each page is fetched and then checked: if it
 * is non-empty, the own user's connection statuses toward those users are requested from
 * ProfileApi and saved in LocalStore. Only after that is the page mapped to User items. The first
 * page starts at offset 0, and later pages use the number of cached friends as their offset. The
 * PagedDataSource callbacks turn load progress into PagingState values and error events, which are
 * exposed as LiveData.
 */
package app.friends3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import common.Event
import response.ConnectionsPage.ConnectionDto
import response.ConnectionsPage
import app.friends2.FollowType
import app.friends2.PagingState
import app.gohere.content.User
import app.local.FriendStore
import app.local.LocalStore
import app.local.UserStore
import app.mapper.ConnectionStatusMapper
import app.mapper.UserDetailsMapper
import app.option.Option
import app.paging.PagedDataSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.ProfileApi
import user.dto.ConnectionStatus as ConnectionStatusDto
import user.dto.ConnectionsRequest
import user.dto.RequestState

class FriendsListViewModel(
    private val userStore: UserStore,
    private val connectionKind: FollowType,
    private val friendsApi: FriendsApi,
    private val profileApi: ProfileApi,
    private val friendsCache: FriendStore,
    private val friendConnectionsCache: LocalStore,
) : PagedDataSource<User>() {
    /**
     * Written with postValue, because the load callbacks may run off the main thread.
     */
    private val connectionStateData = MutableLiveData<PagingState>()
    /**
     * Used only when an initial load fails while items are already on screen. The list stays
     * visible, and the error is reported here instead.
     */
    private val errorData = MutableLiveData<Event<Throwable>>()

    /**
     * Starts out already disposed, so the field always holds a Disposable before observeUserLogin
     * assigns the real subscription.
     */
    private var userLoginSubscription: Disposable = Disposables.disposed()

    fun getConnectionState(): LiveData<PagingState> = connectionStateData
    fun getErrors(): LiveData<Event<Throwable>> = errorData

    init {
        observeUserLogin()
    }

    /**
     * The page passes through unchanged, but the returned Single succeeds only after the statuses
     * for that page have been fetched and stored.
     */
    private fun attachOtherUserConnections(source: Single<ConnectionsPage>)
            : Single<ConnectionsPage> {
        return source.flatMap { otherUserConnections: ConnectionsPage ->
            buildOwnConnections(otherUserConnections)
        }
    }

    private fun buildOwnConnections(otherUserConnections: ConnectionsPage)
            : SingleSource<ConnectionsPage> {
        val otherUserIds = otherUserConnections.results.map {
            it.user.id
        }

        // For an empty page, no status request is made. For a page with users a and b,
        // getConnectionStatuses(ownId, [a, b]) is called.
        return if (otherUserConnections.results.isNotEmpty()) {
            // Saving happens as a side effect in doOnSuccess. If the status request or the save
            // fails, the whole page load fails.
            userStore.requireUserId()
                .flatMap { ownId: String ->
                    fetchConnectionStatuses(ownId, otherUserIds)
                }
                .doOnSuccess { ownConnectionStatuses ->
                    storeConnectionStatuses(ownConnectionStatuses)
                }
                .flatMap { passOtherConnections(otherUserConnections, it) }
        } else {
            Single.just<ConnectionsPage>(
                otherUserConnections
            )
        }
    }

    private fun fetchConnectionStatuses(
        ownId: String, otherUserIds: List<String>,
    ): SingleSource<List<ConnectionStatusDto>> {
        return profileApi.getConnectionStatuses(
            ownId,
            otherUserIds
        )
    }

    private fun storeConnectionStatuses(ownConnectionStatuses: List<ConnectionStatusDto>) {
        val statuses = ownConnectionStatuses.map {
            ConnectionStatusMapper.toConnectionStatuses(it)
        }
        friendConnectionsCache.saveAll(statuses)
    }

    /**
     * Ignores the status list and emits the original page again.
     */
    private fun passOtherConnections(
        otherConnections: ConnectionsPage,
        it: List<Any>,
    ): SingleSource<ConnectionsPage> {
        return Single.just<ConnectionsPage>(
            otherConnections
        )
    }

    /**
     * Resolves the own user id first, then asks for ACTIVE connections of the configured kind,
     * starting at the given offset.
     */
    private fun getConnections(offset: Int): Single<ConnectionsPage> {
        return userStore.requireUserId()
            .flatMap { userId ->
                friendsApi.getUserConnections(
                    userId,
                    ConnectionsRequest(
                        offset = offset,
                        type = ConnectionStatusMapper.toConnectionKind(connectionKind),
                        state = RequestState.ACTIVE,
                    ).toQueryMap()
                )
            }
    }

    private fun fetchCachedCount(): Int {
        return friendsCache.getCount()
    }

    /**
     * The caller passes the cached friend count as the offset. For example, with 20 friends
     * cached, the next request starts at offset 20.
     */
    private fun fetchConnectionsAt(count: Int): Single<ConnectionsPage> {
        return getConnections(count)
    }

    private fun mapToItems(source: Single<ConnectionsPage>): Single<List<User>> {
        return source.map {
            it.toItems()
        }
    }

    private fun ConnectionsPage.toItems(): List<User> {
        return results.map {
            UserDetailsMapper.mapUserDetailsFromUser(it.user)
        }
    }

    /**
     * take(1) means only the first user value is acted on. It refreshes when a user exists and
     * clears the friend cache when none does, and later login changes do not reach this
     * subscriber.
     */
    private fun observeUserLogin() {
        userLoginSubscription = userStore.observeUser()
            .subscribeOn(Schedulers.io())
            .take(1)
            .distinctUntilChanged()
            .map { hasLoggedInUser(it) }
            .subscribeBy { userLoggedIn ->
                if (userLoggedIn) {
                    refresh()
                } else {
                    friendsCache.clearFriends()
                }
            }
    }

    /**
     * An Option whose value is null means no user is logged in.
     */
    private fun hasLoggedInUser(it: Option<User>): Boolean {
        return it.value != null
    }

    // region Implementation
    override fun cacheItems(connections: List<User>) {
        friendsCache.upsertFriends(connections)
    }

    override fun clearCache() {
        friendsCache.clearFriends()
    }

    override fun loadFirstPage(): Single<List<User>> {
        val source = getConnections(0)
            .subscribeOn(Schedulers.io())
        return mapToItems(source = attachOtherUserConnections(source))
    }

    /**
     * The cached count is read inside fromCallable, so the store access runs on the io scheduler
     * rather than on the caller's thread.
     */
    override fun loadNextPage(): Single<List<User>> {
        val source = Single.fromCallable { fetchCachedCount() }
            .subscribeOn(Schedulers.io())
            .flatMap { fetchConnectionsAt(it) }
        return mapToItems(attachOtherUserConnections(source))
    }

    override fun cachedItemCount() = fetchCachedCount()

    override fun onLoadStarted(initialLoad: Boolean) {
        connectionStateData.postValue(
            if (initialLoad) PagingState.Refreshing else PagingState.Appending
        )
    }

    /**
     * For an initial load, a failure with items already shown posts an error event and Idle, and a
     * failure with no items posts FullscreenError. For a later load, FullscreenError is posted
     * only when there are no items; otherwise nothing is posted.
     */
    override fun onLoadFailed(initialLoad: Boolean, hasItems: Boolean, error: Throwable) {
        if (initialLoad) {
            val state = when {
                hasItems -> {
                    errorData.postValue(Event(error))
                    PagingState.Idle
                }
                else -> PagingState.FullscreenError(error)
            }
            connectionStateData.postValue(state)
        } else if (!hasItems) {
            connectionStateData.postValue(PagingState.FullscreenError(error))
        }
    }

    /**
     * When items exist and dataEnded is true, no state is posted, and the previous state stays.
     */
    override fun onLoadSucceeded(isEmpty: Boolean, dataEnded: Boolean) {
        // Nothing cached marks paging complete; otherwise the list goes idle while more data may
        // follow.
        if (isEmpty) {
            connectionStateData.postValue(PagingState.Complete)
        } else if (!dataEnded) {
            connectionStateData.postValue(PagingState.Idle)
        }
    }

    override fun onRefreshStarted() {
        connectionStateData.postValue(PagingState.Refreshing)
    }

    /**
     * A single page failed, as opposed to the full-screen failure used when there is nothing to
     * show.
     */
    override fun onPageLoadFailed(throwable: Throwable) {
        connectionStateData.postValue(PagingState.PagingError(throwable))
    }

    override fun onPageLoading() {
        connectionStateData.postValue(PagingState.Loading)
    }
}
