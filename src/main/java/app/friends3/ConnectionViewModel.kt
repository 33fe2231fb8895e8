/*
 * Backs a paged list of user connections for one FollowType. It exposes the pager's items, state
 * and errors as LiveData, along with follow, unfollow, friend-request and ignore actions that run
 * on the io scheduler and report failures through two error event streams. The constructor
 * refreshes the pager, starts listening to its connections and then subscribes to followers, which
 * only happens when the kind is FOLLOWERS. Each long-lived subscription sits in its own field so
 * it can be disposed before being replaced. onCleared disposes all of them together with the
 * fire-and-forget follow calls.
 */
package app.friends3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.repo.UserApi
import app.option.None
import app.option.Option as Optional
import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional
import common.Event
import app.gohere.content.User
import app.friends2.FollowType
import app.friends2.PagingState
import app.friends2.UserFriend
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.paging.ConnectionsPager as Listing
import listing.ListingViewModel
import app.social.FriendsRepository as FriendRequestsRepository
import app.social.FriendsRepository2 as OwnFriendsRepository

class ConnectionViewModel constructor(
    private val connectionKind: FollowType,
    private val ownFriendsRepo: OwnFriendsRepository,
    private val friendRequestsRepo: FriendRequestsRepository,
    private val userRepository: UserApi,
) : ListingViewModel<UserFriend, PagingState>() {

    /**
     * Filled with postValue because the pager subscription delivers its values off the main
     * thread.
     */
    private val connections = MutableLiveData<List<UserFriend>>()

    /**
     * Written only by the followers chain on the main thread; users is the read-only view handed
     * out by getUsers.
     */
    private val usersData = MutableLiveData<List<User>>()
    private val users: LiveData<List<User>> = usersData


    /**
     * Receives failures of follow and unfollow calls only.
     */
    private val requestErrors = MutableLiveData<Event<Throwable>>()

    /**
     * Receives failures of the followers chain, of sending a request and of ignoring a request.
     */
    private val friendErrors = MutableLiveData<Event<Throwable>>()
    private val listing = ownFriendsRepo.createConnectionsPager(connectionKind)
    private val disposables = CompositeDisposable()
    /**
     * Starts as an already disposed handle, so the first dispose() in each method is a no-op.
     */
    private var listingSubscription = Disposables.disposed()
    private var followersSubscription = Disposables.disposed()
    private var requestSubscription = Disposables.disposed()


    init {
        refresh()
        observeListing()
        observeFollowers()
    }

    override fun getListing(): Listing<UserFriend, PagingState> {
        return listing
    }

    /**
     * Runs observeFollowers again on every activation; because it disposes the previous chain
     * first, subscriptions never pile up.
     */
    override fun onActive() {
        super.onActive()
        observeFollowers()
    }

    /**
     * Each logged-in emission triggers a one-off fetch of friend requests; logged-out emissions
     * become None and are dropped by filterSome, so usersData is left unchanged on logout. Each
     * surviving value is merged via flatMap into the repository's friend-request stream, whose
     * lists replace usersData on the main thread.
     */
    private fun observeFollowers() {
        if (connectionKind != FollowType.FOLLOWERS) {
            return
        }
        followersSubscription.dispose()
        val observable = userRepository.observeLoggedIn()
                .flatMapSingle(this::fetchFollowersIfLoggedIn)
        followersSubscription = observable.filterSome()
                .flatMap(this::fetchRequests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { friendErrors.value = Event(it) },
                    onNext = { usersData.value = it }
                )
    }

    /**
     * Yields exactly one value per login emission: the fetched requests wrapped as present, or an
     * immediate None when logged out.
     */
    private fun fetchFollowersIfLoggedIn(isLoggedIn: Boolean): Single<Optional<List<User>>> {
        return if (isLoggedIn) {
            friendRequestsRepo.fetchFriendRequests()
                    .map(this::wrapFollowers)
                    .subscribeOn(Schedulers.io())
        } else {
            Single.just(None)
        }
    }

    private fun wrapFollowers(followers: List<User>) = followers.toOptional()

    /**
     * The fetched list is not read; the result is the repository's ongoing friend-request stream.
     */
    private fun fetchRequests(followers: List<User>) = friendRequestsRepo.observeFriendRequests()

    private fun observeListing() {
        listingSubscription.dispose()

        listingSubscription = listing.connections
                .subscribeOn(Schedulers.io())
                .subscribeBy { connections.postValue(it) }
    }

    fun refresh() {
        listing.refresh()
    }

    /**
     * Shares requestSubscription with cancelRequest, so starting either action cancels a pending
     * call of the other; on completion it runs the base onActive.
     */
    fun sendFriendRequest(otherUser: User) {
        requestSubscription.dispose()
        requestSubscription = friendRequestsRepo.addFriend(otherUser)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { friendErrors.postValue(Event(it)) },
                onComplete = { super.onActive() }
            )
    }

    /**
     * Kept in disposables instead of a single field, so overlapping follow and unfollow calls do
     * not cancel each other and live until onCleared.
     */
    fun addFriend(user: User) {
        disposables.add(ownFriendsRepo.followUser(user)
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = {
                    requestErrors.postValue(Event(it))
                }))
    }

    fun removeFriend(user: User) {
        disposables.add(ownFriendsRepo.unfollowUser(user)
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = {
                    requestErrors.postValue(Event(it))
                }))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        listingSubscription.dispose()
        followersSubscription.dispose()
        requestSubscription.dispose()
    }

    fun cancelRequest(otherUser: User) {
        requestSubscription.dispose()
        requestSubscription = friendRequestsRepo.ignoreFriend(otherUser)
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                friendErrors.postValue(Event(it))
            })
    }

    fun getFriendErrors(): LiveData<Event<Throwable>> = friendErrors

    fun getRequestErrors(): LiveData<Event<Throwable>> = requestErrors

    fun getConnections(): LiveData<List<UserFriend>> = connections
    /**
     * Listing errors come straight from the pager rather than from this class's error streams.
     */
    fun getListingErrors(): LiveData<Event<Throwable>> = getListing().errors

    fun getUsers(): LiveData<List<User>> = users

    fun getListingState(): LiveData<PagingState> {
        return listing.connectionState
    }
}
