/*
 * Gathers friend suggestions from the device address book and from a Facebook access token, stores
 * them, and exposes the results as LiveData for a contacts screen. Two BehaviorSubjects hold the
 * shared state: the contacts permission and the current Facebook token. Whenever the user id, the
 * permission or the token changes, loadFriends runs. It zips the contact-based and Facebook-based
 * server lookups and upserts the merged users into friendsStore. A separate stream joins
 * friendsStore with the connection-status cache into friendsLiveData, and further streams drive
 * the header state and address-book invites. The host must forward onActivityResult so token
 * changes reach the subject.
 */
package app.contacts

import android.content.Intent
import android.telephony.TelephonyManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.analytics.MixpanelAnalytics
import app.gohere.content.User
import common.Event
import app.social.FriendsRepository2 as OwnFriendsRepository
import app.friends2.ConnectionStatuses
import app.friends2.FriendSuggestionsHeaderState
import app.friends2.FullscreenState
import app.friends2.UserFriend
import app.friends2.UserToInvite
import com.facebook.CallbackManager as LoginResultHandler
import app.option.Option
import app.option.Options
import app.auth.repo.UserApi as UserRepository
import app.local.LocalStore as FriendConnectionsCache
import app.local.FriendStoreImpl
import app.local.UserStore
import app.ui.cells.Identifiable
import app.util.toV3
import com.facebook.AccessToken
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Property initialisers and the init block run in declaration order, so the subjects and stores
 * must stay declared above init; the bind methods subscribe to them.
 */
class ContactsViewModel(
    hasReadContactsPermission: Boolean,
    private val telephonyManager: TelephonyManager,
    private val contactsRetriever: ContactsReader,
    private val userStore: UserStore,
    private val userRepo: UserRepository,
    private val ownFriendsRepo: OwnFriendsRepository,
    private val friendConnectionsCache: FriendConnectionsCache,
    private val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    /**
     * Starts as Loading. loadFriends only ever posts Empty or FullscreenError; the suggestion rows
     * themselves travel through friendsLiveData.
     */
    private val viewState: MutableLiveData<FullscreenState> =
        MutableLiveData<FullscreenState>(FullscreenState.Loading)
    private val friendsLiveData: MutableLiveData<List<Identifiable>> = MutableLiveData()
    private val addressBookInvites: MutableLiveData<List<UserToInvite>> = MutableLiveData()
    private val inviteStatusLiveData: MutableLiveData<FriendSuggestionsHeaderState> =
        MutableLiveData()
    /**
     * Fires Event(true) when addFriend or removeFriend is called with no stored user id.
     */
    private val toastEvents: MutableLiveData<Event<Boolean>> = MutableLiveData()
    private val errorEvents: MutableLiveData<Event<Throwable>> = MutableLiveData()

    /**
     * A BehaviorSubject, so firstOrError in fetchContacts reads the current value. Every
     * combineLatest also gets a value at once. It is seeded from the constructor flag and updated
     * by setAddressBookConnected.
     */
    private val hasContactsPermission = BehaviorSubject
        .createDefault(hasReadContactsPermission)
    /**
     * Holds an empty Option when no access token is current; onActivityResult refreshes it.
     */
    private val facebookTokenSubject: BehaviorSubject<Option<String>> = BehaviorSubject
        .createDefault(Options.of(AccessToken.getCurrentAccessToken()?.token))

    /**
     * Owned by this ViewModel: written by updateFriendsStore and observed by combineFriends.
     */
    private val friendsStore = FriendStoreImpl()
    /**
     * Built on first use in onActivityResult; the lazy delegate takes no lock.
     */
    private val lazyApi: LoginResultHandler by lazy(LazyThreadSafetyMode.NONE) { LoginResultHandler.Factory.create() }
    private val disposables = CompositeDisposable()

    /**
     * Kept apart from disposables so each loadFriends can cancel the previous load; it starts
     * disposed, so the first dispose does nothing.
     */
    private var subscription: Disposable = Disposable.disposed()

    /**
     * Once the user id stream emits, bindPermissionUpdates' combineLatest fires, so a first load
     * happens without calling reload.
     */
    init {
        bindInviteStatus()
        bindPermissionUpdates()
        bindSuggestions()
    }

    fun getErrorEventsData(): LiveData<Event<Throwable>> = errorEvents

    fun getToastEventsData(): LiveData<Event<Boolean>> = toastEvents

    fun getViewStateData(): LiveData<FullscreenState> = viewState

    fun getFriendsData(): LiveData<List<Identifiable>> = friendsLiveData

    fun getInviteStatusData(): LiveData<FriendSuggestionsHeaderState> = inviteStatusLiveData

    fun getAddressBookInvitesData(): LiveData<List<UserToInvite>> = addressBookInvites

    /**
     * The new value reaches three places. Header state is recomputed, and loadFriends reruns
     * because combineLatest has no distinct filter. The invite list rereads only if the value
     * actually changed.
     */
    fun setAddressBookConnected(connected: Boolean) {
        analyticsTracker.setUserProperty(MixpanelAnalytics.EventProperty.ADDRESS_BOOK_CONNECTED, connected)
        hasContactsPermission.onNext(connected)
    }

    /**
     * Assigns with .value, so it must be called on the main thread.
     */
    fun reload() {
        viewState.value = FullscreenState.Loading
        loadFriends()
    }

    fun removeFriend(user: User) {
        val currentUserId = userStore.getUserId()
        if (currentUserId != null) {
            requestUnfollow(user, currentUserId)
        } else {
            toastEvents.value = Event(true)
        }
    }

    /**
     * Both holders are disposed, since the current load lives outside disposables.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        subscription.dispose()
    }

    /**
     * The callback handler updates the SDK's current token, which is then re-read. The subject
     * emits even if the token is unchanged, so each call triggers loadFriends.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        lazyApi.onActivityResult(requestCode, resultCode, data)
        facebookTokenSubject.onNext(Options.of(AccessToken.getCurrentAccessToken()?.token))
    }

    /**
     * Same guard as removeFriend, but this sends a friend request.
     */
    fun addFriend(user: User) {
        val currentUserId = userStore.getUserId()
        if (currentUserId != null) {
            requestFriend(user, currentUserId)
        } else {
            toastEvents.value = Event(true)
        }
    }

    /**
     * Success is ignored. Errors arrive on an io thread, hence postValue.
     */
    private fun requestFriend(user: User, currentUserId: String) {
        ownFriendsRepo.followUser(user, currentUserId).toV3()
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { errorEvents.postValue(Event(it)) })
            .addTo(compositeDisposable = disposables)
    }

    private fun requestUnfollow(user: User, currentUserId: String) {
        ownFriendsRepo.unfollowUser(user, currentUserId).toV3()
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { errorEvents.postValue(Event(it)) })
            .addTo(compositeDisposable = disposables)
    }

    /**
     * Without permission this emits an empty list, so the invite list is cleared rather than left
     * stale.
     */
    private fun fetchInvitesIfGranted(accessGranted: Boolean): Single<List<UserToInvite>> {
        return if (accessGranted) {
            Single.fromCallable(::readDeviceContacts)
                .subscribeOn(Schedulers.io())
        } else {
            Single.just(emptyList())
        }
    }

    private fun readDeviceContacts(): List<UserToInvite> {
        return contactsRetriever.getContacts()
    }

    /**
     * hide() stops callers from casting back to the subject, and firstOrError takes only the
     * current permission.
     */
    private fun fetchContacts(): Single<List<UserFriend>> {
        return hasContactsPermission
            .hide()
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .flatMap(::fetchContactsForPermission)
            .map(::toContactItems)
    }

    /**
     * With permission, emails and in-country phone numbers are read in parallel and zipped. The
     * SIM country is upper-cased, for example "us" becomes "US". Without permission, two empty
     * lists are still sent to uploadContacts.
     */
    private fun fetchContactsForPermission(accessGranted: Boolean): SingleSource<List<User>> {
        val contactsSelector: Single<Pair<List<*>, List<*>>> = if (accessGranted) {
            val simCountry = telephonyManager.simCountryIso.uppercase()
            Singles.zip(
                Single.fromCallable(::readContactsList)
                    .subscribeOn(Schedulers.io()),
                Single.fromCallable {
                    readContactsByCountry(simCountry)
                }
                    .subscribeOn(Schedulers.io())
            )
        } else {
            Single.just(Pair(emptyList<Any>(), emptyList<Any>()))
        }

        return contactsSelector.flatMap(::uploadContacts)
    }

    private fun readContactsList(): List<*> {
        return contactsRetriever.getEmailAddresses()
    }

    private fun readContactsByCountry(countryCode: String): List<*> {
        return contactsRetriever.getPhoneNumbersInCountry(countryCode)
    }

    /**
     * Both lists are typed List<*>, so non-String entries are dropped before the request.
     */
    private fun uploadContacts(pair: Pair<List<*>, List<*>>): SingleSource<List<User>> {
        return userRepo.suggestFriendsByContacts(pair.first.filterIsInstance<String>(), pair.second.filterIsInstance<String>()).toV3()
            .subscribeOn(Schedulers.io())
    }

    /**
     * The connection status is left null here; SuggestionCombiner fills it in later from the
     * cache.
     */
    private fun toContactItems(list: List<User>): List<UserFriend> {
        return list.map { UserFriend(it, null, false) }
    }

    private fun fetchFacebookFriends(): Single<List<UserFriend>> {
        return facebookTokenSubject
            .hide()
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .flatMap(::fetchFacebookFriendsFor)
            .map(::toFacebookFriendItems)
    }

    /**
     * Despite the parameter name, the Option carries the Facebook access token; with no token, no
     * request is made.
     */
    private fun fetchFacebookFriendsFor(userIdOption: Option<String>): Single<List<User>> {
        val accessToken = userIdOption.toNullable()
        return if (accessToken != null) {
            userRepo.suggestFriendsByFacebook(accessToken).toV3()
                .subscribeOn(Schedulers.io())
        } else {
            Single.just(emptyList())
        }
    }

    private fun toFacebookFriendItems(list: List<User>): List<UserFriend> {
        return list.map { UserFriend(it, null, false) }
    }

    /**
     * Single.zip waits for both lookups. If either fails, the whole load posts FullscreenError and
     * the store is left untouched. On success the store is upserted before Empty is posted.
     */
    private fun loadFriends() {
        subscription.dispose()
        subscription = Single.zip(fetchContacts(), fetchFacebookFriends(), ListMerger())
            .subscribeOn(Schedulers.io())
            .doOnSuccess(::updateFriendsStore)
            .subscribeBy(
                onError = { viewState.postValue(FullscreenState.FullscreenError(it)) },
                onSuccess = { viewState.postValue(FullscreenState.Empty) }
            )
    }

    /**
     * Only the User objects are kept, and the UserFriend wrappers are discarded.
     */
    private fun updateFriendsStore(userFriends: List<UserFriend>) {
        friendsStore.upsertFriends(userFriends.map { it.user })
    }

    /**
     * Emits nothing until both the store and the cache have emitted once. After that, any change
     * in either one rebuilds the whole list.
     */
    private fun combineFriends(): Observable<List<UserFriend>> {
        return Observable.combineLatest(
            friendsStore.observeFriends().toV3(),
            friendConnectionsCache.observeAll().toV3(),
            SuggestionCombiner()
        )
    }

    /**
     * Both streams observe on the main thread because they assign LiveData with .value.
     */
    private fun bindSuggestions() {
        combineFriends()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { friendsLiveData.value = it })
            .addTo(compositeDisposable = disposables)

        getAddressBookInvitesObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { addressBookInvites.value = it })
            .addTo(compositeDisposable = disposables)
    }

    /**
     * Runs refreshFromPermission on an io thread, unlike reload, which runs on the caller's
     * thread.
     */
    private fun bindPermissionUpdates() {
        Observables.combineLatest(
            userStore.observeUserId().toV3(),
            hasContactsPermission,
            facebookTokenSubject
        )
            .subscribeOn(Schedulers.io())
            .subscribeBy(onNext = ::refreshFromPermission)
            .addTo(compositeDisposable = disposables)
    }

    /**
     * Unlike bindPermissionUpdates, this derives state from the values themselves.
     */
    private fun bindInviteStatus() {
        Observable
            .combineLatest(
                userStore.observeUserId().toV3(),
                hasContactsPermission,
                facebookTokenSubject,
                AccessStateCombiner()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { inviteStatusLiveData.value = it })
            .addTo(compositeDisposable = disposables)
    }

    /**
     * Because of switchMapSingle, a permission flip during a contacts read cancels that read and
     * starts the new one.
     */
    private fun getAddressBookInvitesObservable(): Observable<List<UserToInvite>> {
        return hasContactsPermission
            .hide()
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .switchMapSingle(::fetchInvitesIfGranted)
    }

    // Any change of the user, the contacts permission or the Facebook token reloads the friends.
    private fun refreshFromPermission(
        triple: Triple<Option<String>, Boolean, Option<String>>
    ) {
        // The triple's values are unused: loadFriends re-reads the permission and token from the
        // subjects through firstOrError.
        loadFriends()
    }

    /**
     * Each field is true when its input is present. For example, a user id with no permission and
     * no token gives (true, false, false).
     */
    private class AccessStateCombiner : Function3<Option<String>, Boolean, Option<String>, FriendSuggestionsHeaderState> {
        override fun apply(
            t1: Option<String>,
            t2: Boolean,
            t3: Option<String>
        ): FriendSuggestionsHeaderState {
            return FriendSuggestionsHeaderState(
                t1.toNullable() != null,
                t2,
                t3.toNullable() != null
            )
        }
    }

    /**
     * Statuses are looked up by user.id; a user missing from the map gets a null status.
     */
    private class SuggestionCombiner : BiFunction<List<User>, Map<String, ConnectionStatuses>, List<UserFriend>> {
        override fun apply(
            userList: List<User>,
            connections: Map<String, ConnectionStatuses>
        ): List<UserFriend> {
            return userList.map { user ->
                UserFriend(user, connections[user.id], false)
            }
        }
    }

    /**
     * Contact results come first, then Facebook results. A user found by both appears twice in the
     * merged list.
     */
    private class ListMerger : BiFunction<List<UserFriend>, List<UserFriend>, List<UserFriend>> {
        override fun apply(
            t1: List<UserFriend>,
            t2: List<UserFriend>
        ): List<UserFriend> {
            return t1 + t2
        }
    }
}
