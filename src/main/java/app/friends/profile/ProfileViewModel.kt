/*
 * Holds the profile screen state for the user given by userId and drives follow and unfollow
 * actions on it. Each emission of the stored session id calls loadProfile, which fetches the
 * profile and the current user's connection statuses on an io thread and publishes them on the
 * main thread into fullscreenState, relationship and friendStatus. Follow and unfollow first set
 * friendStatus to the expected outcome, then restore a fixed status and emit an error event if the
 * repository call fails. Both actions need relationship set by a successful load, and with no
 * session id they only emit loginRequired.
 */
package app.friends.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import common.Event
import app.friends2.FollowStatus as FriendStatus
import app.friends2.ConnectionStatuses
import app.friends2.RequestStatus
import app.gohere.content.UserExtended as Relationship
import app.mapper.ConnectionStatusMapper
import app.mapper.UserMapper
import user.dto.ConnectionStatus as ConnectionDto
import user.dto.UserExtendedDto
import app.social.FriendsRepository2
import app.local.UserStore
import app.util.combineLatest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import nl.selsaren.gohere.network.ProfileApi

internal class ProfileViewModel(
    private val userId: String,
    private val profileApi: ProfileApi,
    private val userStore: UserStore,
    private val ownFriendsRepo: FriendsRepository2
) : ViewModel() {

    /**
     * Starts as Loading because init subscribes to the session, and that subscription's emissions
     * start a load.
     */
    private val fullscreenState = MutableLiveData<FullscreenState>(FullscreenState.Loading)
    private val relationship = MutableLiveData<Relationship>()
    private val friendStatus = MutableLiveData<FriendStatus>()

    private val errorEvent = MutableLiveData<Event<Throwable>>()
    private val loginRequired = MutableLiveData<Event<Boolean>>()

    private val disposables = CompositeDisposable()
    /**
     * Starting from an already-disposed handle lets the first dispose() before a reassignment do
     * nothing.
     */
    private var loadDisposable: Disposable = Disposables.disposed()
    private var requestDisposable: Disposable = Disposables.disposed()
    private var followDisposable: Disposable = Disposables.disposed()

    /**
     * Both sources are written together in applyUser, and friendStatus is also changed alone by
     * the follow actions.
     */
    fun getRelationshipStatus(): LiveData<Pair<Relationship, FriendStatus>> {
        return relationship.combineLatest(friendStatus)
    }

    fun getErrorEvents(): LiveData<Event<Throwable>> = errorEvent
    fun getLoginRequiredEvents(): LiveData<Event<Boolean>> = loginRequired

    fun getFullscreenStateLiveData(): LiveData<FullscreenState> = fullscreenState

    init {
        observeSession()
    }

    fun onRemoveFriend() {
        val currentUserId = userStore.getUserId()
        // With no session id, the UI is asked to log in and no repository call is made.
        if (currentUserId == null) {
            loginRequired.value = Event(true)
            return
        }

        removeFriendRequest(currentUserId)
    }

    fun addFriend() {
        val currentUserId = userStore.getUserId()
        if (currentUserId == null) {
            loginRequired.value = Event(true)
            return
        }

        sendFriendRequest(currentUserId)
    }

    fun refresh() {
        loadProfile()
    }

    private fun loadProfile() {
        fullscreenState.value = FullscreenState.Loading
        // Cancels an earlier load so a late response, for example from a previous session, cannot
        // overwrite the newer state.
        loadDisposable.dispose()
        // zip waits for both requests, and a failure in either one ends in FullscreenError.
        loadDisposable = Singles.zip(fetchUser(), fetchConnectionStatuses())
            .map(::combineUserWithConnections)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    fullscreenState.value = FullscreenState.FullscreenError(throwable)
                },
                onSuccess = { (user, connections) ->
                    applyUser(user, connections)
                }
            )
    }

    private fun observeSession() {
        disposables += userStore.observeUserId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { loadProfile() }
    }

    private fun applyUser(user: UserExtendedDto, connections: List<ConnectionStatuses>) {
        fullscreenState.value = FullscreenState.Loaded
        relationship.value = UserMapper.toUserModel(user)
        // Finds the entry for the viewed user. A logged-out session yields an empty list, so the
        // result is null and the status becomes NOT_FOLLOWING.
        when (connections.firstOrNull { it.userId == userId }
            ?.followingStatus) {
            null -> friendStatus.value = FriendStatus.NOT_FOLLOWING
            RequestStatus.ACTIVE -> friendStatus.value = FriendStatus.FOLLOWING
            RequestStatus.PENDING -> friendStatus.value = FriendStatus.REQUESTED
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the session subscription and any in-flight load, follow or unfollow, so no
        // callback writes LiveData after clearing.
        disposables.dispose()
        loadDisposable.dispose()
        requestDisposable.dispose()
        followDisposable.dispose()
    }

    private fun fetchUser() = profileApi.getUser(userId)

    private fun fetchConnectionStatuses(): Single<List<ConnectionDto>> {
        return when (val currentUserId = userStore.getUserId()) {
            // Without a session, an empty list lets the zip still succeed, so the profile shows
            // with no connection data.
            null -> Single.just(emptyList())
            else -> profileApi.getConnectionStatuses(currentUserId, listOf(userId))
        }
    }

    private fun combineUserWithConnections(
        apiList: Pair<UserExtendedDto, List<ConnectionDto>>
    ): Pair<UserExtendedDto, List<ConnectionStatuses>> {
        // Keeps the user DTO as is and maps each connection DTO into the model the status lookup
        // reads.
        return apiList.first to apiList.second.map {
            ConnectionStatusMapper.toConnectionStatuses(it)
        }
    }

    private fun sendFriendRequest(currentUserId: String) {
        // Throws if called before a successful load has set relationship.
        val user = requireNotNull(relationship.value).user
        // A private user goes to REQUESTED, awaiting approval, and a public one goes straight to
        // FOLLOWING.
        val shouldUndoRequest = user.isPrivate

        // Show a temporary state while waiting for a response.
        friendStatus.value = if (shouldUndoRequest) {
            FriendStatus.REQUESTED
        } else {
            FriendStatus.FOLLOWING
        }

        // Cancelling the earlier follow call means its error can no longer reset the status shown
        // now.
        requestDisposable.dispose()
        // Only failure is handled, so on success the status set above stays. On failure the status
        // becomes NOT_FOLLOWING and the error is emitted.
        requestDisposable = ownFriendsRepo.followUser(user, currentUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    friendStatus.value = FriendStatus.NOT_FOLLOWING
                    errorEvent.value = Event(throwable)
                }
            )
    }

    private fun removeFriendRequest(currentUserId: String) {
        // Same precondition as sendFriendRequest: the profile must already be loaded.
        val user = requireNotNull(relationship.value).user

        // Show a temporary state while waiting for a response.
        friendStatus.value = FriendStatus.NOT_FOLLOWING

        // Unfollow has its own disposable, so starting it does not cancel a pending follow call.
        followDisposable.dispose()
        // On failure the status becomes FOLLOWING and the error is emitted. On success
        // NOT_FOLLOWING stays.
        followDisposable = ownFriendsRepo.unfollowUser(user, currentUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    friendStatus.value = FriendStatus.FOLLOWING
                    errorEvent.value = Event(throwable)
                }
            )
    }
}
