package app.gohere.friends

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.telephony.TelephonyManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsTracker
import app.analytics.MixpanelAnalytics.EventProperty
import app.auth.repo.UserApi
import app.friends2.FriendsListItem
import app.friends2.ShareTarget
import app.gohere.content.User
import app.gohere.tanzania.R
import app.livedata.SingleLiveEvent
import app.option.Option
import app.option.Options
import app.resource.Resource
import app.social.FriendsRepository2
import app.util.getString
import com.facebook.AccessToken
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import nl.selsaren.gohere.App
import java.io.IOException
import java.util.Locale

/**
 * Builds the friend-suggestion list shown to the user from four reactive inputs: followed ids,
 * Facebook matches, address-book matches and available share targets. Each input is a stream, and
 * any change in one rebuilds the whole list, which is published through suggestions.
 */
class FriendSuggestionsViewModel(
    application: Application,
    hasAddressBookPermission: Boolean,
    private val analyticsTracker : AnalyticsTracker,
    private val userRepository: UserApi,
    private val ownFriendsRepository: FriendsRepository2
) : AndroidViewModel(application) {


    /**
     * Holds the latest combined list as Resource.success. If the combined stream fails, it holds
     * Resource.error instead, and no further list arrives until loadSuggestions subscribes again.
     */
    private val suggestionsData = MutableLiveData<Resource<List<FriendsListItem>>>()
    private val facebookTokenData = MutableLiveData<String>()
    /**
     * In the code shown, only failed follow requests are pushed here. Being a SingleLiveEvent,
     * each error is meant to reach the UI as a one-off event rather than as lasting state.
     */
    private val errorSubject = SingleLiveEvent<Throwable>()

    val suggestions: LiveData<Resource<List<FriendsListItem>>>
        get() = suggestionsData

    val errors: LiveData<Throwable>
        get() = errorSubject

    val facebookToken: LiveData<String>
        get() = facebookTokenData

    private val disposables = CompositeDisposable()

    /**
     * The constructor value is the initial item, so the address-book branch of combineLatest can
     * emit before setAddressBookPermission is ever called.
     */
    private val addressBookPermission = BehaviorSubject.createDefault(hasAddressBookPermission)
    /**
     * Starts from the Facebook access token current at construction. The Option is empty when
     * there is no token, which fetchFacebookSuggestions reads as not connected.
     */
    private val facebookTokenSubject = BehaviorSubject.createDefault(Options.of(AccessToken.getCurrentAccessToken()?.token))
    /**
     * Ids followed during this view model's life. Starting from an empty set lets combineLatest
     * emit right away, with every suggestion marked as not followed.
     */
    private val followingUsersSubject = BehaviorSubject.createDefault(emptySet<String>())

    private data class FacebookDataSource(
        val hasFacebookToken: Boolean,
        val users: List<User>
    )

    private data class AddressBookDataSource(
        val hasAddressBookPermission: Boolean,
        val users: List<User>
    )

    /**
     * The token is mirrored to facebookToken before the suggestion pipeline subscribes to the same
     * subject.
     */
    init {
        observeFacebookToken()
        loadSuggestions()
    }

    /**
     * Copies every token Option into facebookTokenData on the main thread. An empty Option sets
     * the LiveData to its unwrapped value, which is null when there is no token.
     */
    private fun observeFacebookToken() {
        val tokenSubscription = facebookTokenSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { facebookToken ->
                    facebookTokenData.value = facebookToken.value
                }
            )

        disposables.add(tokenSubscription)
    }

    /**
     * Turns a libphonenumber parse failure into null, so one malformed contact number is skipped
     * instead of failing the whole read.
     */
    private fun parsePhoneNumber(phoneUtil: PhoneNumberUtil, number: String, countryCode: String): PhoneNumber? {
        return try {
            phoneUtil.parse(number, countryCode)
        } catch (e: NumberParseException) {
            null
        }
    }

    /**
     * Emits a new set rather than changing the old one. The new emission re-runs
     * SuggestionsCombiner, so the user's FriendSuggestion is rebuilt as followed.
     */
    private fun addFollowing(userId: String) {
        val következő = (followingUsersSubject.value ?: emptySet()).plus(userId)
        followingUsersSubject.onNext(következő)
    }

    /**
     * Removing an id that is not present still emits an unchanged set, which rebuilds the list
     * once more.
     */
    private fun removeFollowing(userId: String) {
        val következő = (followingUsersSubject.value ?: emptySet()).minus(userId)
        followingUsersSubject.onNext(következő)
    }

    /**
     * combineLatest waits until all four inputs have emitted once. After that, any single input
     * change re-runs the combiner with the latest values of the other three.
     */
    private fun loadSuggestions() {
        val followingUsers = followingUsersSubject.hide()

        // distinctUntilChanged drops a token Option equal to the previous one, so connectFacebook
        // with an unchanged token does not repeat the network request.
        val facebookFriends: Observable<FacebookDataSource> = facebookTokenSubject
            .hide()
            .distinctUntilChanged()
            .flatMapSingle { fetchFacebookSuggestions(it) }

        // Same pattern as the Facebook source. Only a change in the permission flag triggers a new
        // contact read and server lookup.
        val addressBookFriends: Observable<AddressBookDataSource> = addressBookPermission
            .hide()
            .distinctUntilChanged()
            .flatMapSingle { fetchAddressBookSuggestions(it) }

        // Computed once per loadSuggestions call, so share targets that become available later
        // only appear after refresh.
        val inviteOptions: Observable<List<ShareTarget>> = Single.fromCallable { getInviteOptions() }
            .toObservable()
            .distinctUntilChanged()

        // The order of these sources must match the parameter order of SuggestionsCombiner.apply.
        Observable.combineLatest(
            followingUsers,
            facebookFriends,
            addressBookFriends,
            inviteOptions,
            SuggestionsCombiner()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    suggestionsData.value = Resource.success(it)
                },
                onError = {
                    suggestionsData.value = Resource.error(it)
                }
            )
            .addTo(disposables)
    }

    /**
     * With no token, the result is an empty user list and no server call. With a token, the
     * repository request runs on the io scheduler.
     */
    private fun fetchFacebookSuggestions(optionalToken: Option<String>): Single<FacebookDataSource> {
        val token = optionalToken.value
        val users: Single<List<User>> = if (token != null) {
            userRepository.suggestFriendsByFacebook(token)
                .subscribeOn(Schedulers.io())
        } else {
            Single.just(emptyList())
        }

        // The flag travels with the users so the combiner can tell "not connected" apart from
        // "connected but no matches".
        return Singles.zip(
            Single.just(token != null),
            users
        ).map { FacebookDataSource(it.first, it.second) }
    }

    /**
     * Without permission, contacts are never read and the result is an empty list flagged false.
     */
    private fun fetchAddressBookSuggestions(hasAddressBookPermission: Boolean): Single<AddressBookDataSource> {
        val users: Single<List<User>> = if (hasAddressBookPermission) {
            val applicationContext = getApplication<App>()
            val resolver = applicationContext.contentResolver
            val telephony = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Uppercased with Locale.ROOT so the region code, for example "nl" becoming "NL", does
            // not depend on the device language.
            val countryCode = telephony.simCountryIso.uppercase(Locale.ROOT)
            val emails = Single.fromCallable { readEmails(resolver) }
            val phoneNumbers = Single.fromCallable { readPhoneNumbers(resolver, countryCode) }

            // Both contact reads are lazy fromCallable sources. They are zipped into a Pair of
            // emails and phone numbers, which is then sent to the server. subscribeOn keeps the
            // cursor work and the request off the main thread.
            Singles.zip(
                emails,
                phoneNumbers
            )
                .flatMap(::findUsersByContacts)
                .subscribeOn(Schedulers.io())
        } else {
            Single.just(emptyList())
        }
        return Singles.zip(
            Single.just(hasAddressBookPermission),
            users
        ).map { AddressBookDataSource(it.first, it.second) }
    }

    /**
     * The Pair's first list is emails and its second is phone numbers, matching the zip order in
     * fetchAddressBookSuggestions.
     */
    private fun findUsersByContacts(contacts: Pair<List<String>, List<String>>)
    = userRepository.suggestFriendsByContacts(contacts.first, contacts.second)

    /**
     * Keeps only the ShareTarget values whose isAvailable check passes for the application
     * context.
     */
    private fun getInviteOptions(): List<ShareTarget> {
        return ShareTarget.values()
            .filter { it.isAvailable(getApplication()) }
    }

    @Throws(IOException::class)
    private fun readEmails(resolver: ContentResolver): List<String> {
        val projection = arrayOf(CommonDataKinds.Email.ADDRESS)
        val emails: MutableList<String> = arrayListOf()
        // Limits the query to rows whose MIME type is the email item type.
        val where = CommonDataKinds.Email.MIMETYPE + " = '" + CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'"

        val cursor: Cursor? = resolver.query(
            CommonDataKinds.Email.CONTENT_URI,
            projection,
            where,
            null,
            null
        )

        // use closes the cursor even if reading throws. A null cursor leaves the list empty.
        cursor?.use {
            val moved = it.moveToFirst()
            val count = it.count
            // moveToFirst is false for an empty cursor. Otherwise the loop reads exactly count
            // rows, advancing after each one and skipping null addresses.
            if (moved && count > 0) {
                repeat(count) { _ ->
                    val address: String? = it.getString(CommonDataKinds.Email.ADDRESS)
                    if (address != null) emails.add(address)
                    it.moveToNext()
                }
            }
        }
        return emails
    }

    // Keeps only the numbers that parse as valid for the SIM's country.
    @Throws(IOException::class)
    private fun readPhoneNumbers(resolver: ContentResolver, countryCode: String): List<String> {
        val projection = arrayOf(
            Phone.NUMBER,
            Phone.NORMALIZED_NUMBER
        )
        val numbers: MutableList<String> = arrayListOf()

        // Both columns are projected, but only NORMALIZED_NUMBER is read below.
        val cursor: Cursor? = resolver.query(Data.CONTENT_URI, projection, null, null, null)

        val phoneUtil = PhoneNumberUtil.getInstance()
        cursor?.use {
            val movedToFirst = it.moveToFirst()
            val count = it.count
            if (movedToFirst && count > 0) {
                repeat(count) { _ ->
                    val rawPhoneNumber = it.getString(Phone.NORMALIZED_NUMBER)
                    if (rawPhoneNumber != null) {
                        val parsedPhoneNumber = parsePhoneNumber(phoneUtil, rawPhoneNumber, countryCode)
                        // A successful parse is not enough: the number must also be valid for the
                        // SIM's region. The stored value is the normalized string itself, not a
                        // reformatted parse result.
                        if (parsedPhoneNumber != null && phoneUtil.isValidNumberForRegion(parsedPhoneNumber, countryCode)) {
                            numbers += rawPhoneNumber
                        }
                    }
                    it.moveToNext()
                }
            }
        }

        return numbers
    }

    /**
     * Records the analytics property first, then re-reads the current token. If it equals the
     * previous one, distinctUntilChanged stops a refetch.
     */
    fun connectFacebook() {
        analyticsTracker.setUserProperty(EventProperty.FACEBOOK_CONNECTED, true)
        facebookTokenSubject.onNext(Options.of(AccessToken.getCurrentAccessToken()?.token))
    }

    /**
     * Starts a fresh combined subscription, which re-reads every source. The new subscription is
     * added to disposables alongside the previous ones.
     */
    fun refresh() {
        loadSuggestions()
    }

    /**
     * Disposes every subscription, including in-flight requests, before the view model is
     * destroyed.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * The analytics property receives the given value as is. A repeated value reaches the subject
     * but is dropped by distinctUntilChanged.
     */
    fun setAddressBookPermission(hasAddressBookPermission: Boolean) {
        analyticsTracker.setUserProperty(EventProperty.ADDRESS_BOOK_CONNECTED, hasAddressBookPermission)
        addressBookPermission.onNext(hasAddressBookPermission)
    }

    fun followUser(user: User) {
        // Shown as followed right away; undone if the request fails.
        addFollowing(user.id)

        // Only failure is handled. On success the optimistic followed state from addFollowing
        // simply stays.
        ownFriendsRepository.followUser(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    removeFollowing(user.id)
                    errorSubject.value = it
                }
            )
            .addTo(disposables)
    }

    /**
     * Adapts the four latest input values into one flat list, in the order of combineLatest's
     * sources.
     */
    private class SuggestionsCombiner : Function4<Set<String>, FacebookDataSource, AddressBookDataSource, List<ShareTarget>, List<FriendsListItem>> {

        override fun apply(
            followedUsers: Set<String>,
            facebookData: FacebookDataSource,
            addressBook: AddressBookDataSource,
            inviteTargets: List<ShareTarget>
        ): List<FriendsListItem> {
            // The list order is: the Dismiss item, an optional import section, the suggestions,
            // then the invite section.
            val stuff = mutableListOf<FriendsListItem>()
            stuff += FriendsListItem.Dismiss
            // The import section appears while either source is missing. For example, Facebook
            // connected without contact permission gives ImportOptions(false, true).
            if (!facebookData.hasFacebookToken || !addressBook.hasAddressBookPermission) {
                stuff += FriendsListItem.ListHeader(R.string.find_more_friends)
                stuff += FriendsListItem.ImportOptions(!facebookData.hasFacebookToken, !addressBook.hasAddressBookPermission)
            }

            // Facebook matches come first, then address-book matches, each in the order its source
            // returned them. The suggestion header is added only when there is at least one match.
            val suggestions = facebookData.users + addressBook.users
            if (suggestions.isNotEmpty()) {
                stuff += FriendsListItem.ListHeader(R.string.find_friends_on, listOf(R.string.app_name))
                suggestions.forEach { user ->
                    stuff += FriendsListItem.FriendSuggestion(user, followedUsers.contains(user.id))
                }
            }

            // The invite header is always added, even when no share target is available.
            stuff += FriendsListItem.ListHeader(R.string.invite_your_friends)
            inviteTargets.forEach { target ->
                stuff += FriendsListItem.ShareAction(target)
            }

            return stuff
        }
    }
}
