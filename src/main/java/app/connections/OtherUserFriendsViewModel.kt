/*
 * Supplies one user's followers or followings to the screen as paged data, and adds follow,
 * unfollow and profile navigation on top of it. The listing from FriendsRepository3 provides the
 * rows, state and load errors; its rows are subscribed to on the IO scheduler and republished as
 * LiveData. Follow actions go through FriendsRepository2 with the signed-in id from UserStore, and
 * outcomes the screen must act on once are wrapped in Event.
 */
package app.connections

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import common.Event
import app.friends2.FollowType
import app.friends2.PagingState
import app.friends2.UserFriend
import app.functional.PagedListing
import app.functional.PagedViewModel
import app.gohere.content.User
import app.local.UserStore
import app.social.FriendsRepository2
import app.social.FriendsRepository3
import app.util.toV3
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class OtherUserFriendsViewModel(
    userId: String,
    connectionKind: FollowType,
    otherUserFriendsRepo: FriendsRepository3,
    private val ownFriendsRepo: FriendsRepository2,
    private val userStore: UserStore
) : PagedViewModel<UserFriend, PagingState>() {

    /**
     * Built once for the given user and kind, and refresh, state and errors all delegate to it.
     */
    override val listing: PagedListing<UserFriend, PagingState> =
        otherUserFriendsRepo.observeConnections(userId, connectionKind)

    private val friendsLiveData = MutableLiveData<List<UserFriend>>()
    private val errorLiveData = MutableLiveData<Event<Throwable>>()
    private val selfClickLiveData = MutableLiveData<Event<Boolean>>()
    private val openProfileLiveData = MutableLiveData<Event<String>>()
    private val loginRequestLiveData = MutableLiveData<Event<Boolean>>()
    private val disposables = CompositeDisposable()
    /**
     * Starts disposed so loadFriends can dispose it unconditionally before the first subscription.
     */
    private var disposable: Disposable = Disposable.disposed()

    init {
        // The first load starts as soon as the view model is created, so the screen never has to
        // trigger it.
        refresh()
        loadFriends()
    }

    private fun loadFriends() {
        // Dropping the previous subscription means a repeated call leaves only one writer on
        // friendsLiveData.
        disposable.dispose()
        disposable = listing
            .listing()
            .subscribeOn(Schedulers.io())
            .subscribeBy { friendsLiveData.postValue(it) }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        disposable.dispose()
    }

    val state: LiveData<PagingState>
        get() = listing.state()

    val errors: LiveData<Event<Throwable>>
        get() = listing.errors()

    fun removeFriend(user: User) {
        val userId = userStore.getUserId()
        // A null id means no one is signed in, so nothing is sent and the screen is asked to show
        // sign-in.
        if (userId != null) {
            disposables += ownFriendsRepo
                .unfollowUser(user, userId).toV3()
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = { errorLiveData.postValue(Event(it)) })
        } else {
            // value is set directly because the click handler calls this on the main thread.
            loginRequestLiveData.value = Event(true)
        }
    }

    fun addFriend(user: User) {
        val userId = userStore.getUserId()
        if (userId != null) {
            disposables += ownFriendsRepo
                .followUser(user, userId).toV3()
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = { errorLiveData.postValue(Event(it)) })
        } else {
            loginRequestLiveData.value = Event(true)
        }
    }

    fun openProfile(userId: String) {
        // A tap on one's own row goes to selfClickEvents; with no one signed in the comparison is
        // false, so any id opens a profile.
        if (userId == userStore.getUserId()) {
            selfClickLiveData.value = Event(true)
        } else {
            openProfileLiveData.value = Event(userId)
        }
    }

    fun refresh() {
        listing.refresh()
    }

    val followErrors: LiveData<Event<Throwable>>
        get() = errorLiveData

    val openProfileEvents: LiveData<Event<String>>
        get() = openProfileLiveData

    val selfClickEvents: LiveData<Event<Boolean>>
        get() = selfClickLiveData

    val loginRequests: LiveData<Event<Boolean>>
        get() = loginRequestLiveData

    val friendsList: LiveData<List<UserFriend>>
        get() = friendsLiveData
}
