/*
 * Implements user and profile operations on top of the profile API, the user store and the
 * settings store. Loading the current user requires a stored user id, and the fetched details are
 * mapped and then written back into the user store. Friend suggestions are requested either from
 * hashed phone and email lists or from a Facebook token, and the response is mapped to users. The
 * onboarding and anonymous flags are plain settings. They are wrapped in Rx types that read or
 * write only when subscribed.
 */
package app.social

import app.mapper.UserDetailsMapper
import app.option.None
import com.gojuno.koptional.Optional
import app.gohere.content.User
import nl.selsaren.gohere.network.ProfileApi
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.Observable
import request.SuggestFriendsRequest
import response.SuggestFriendsResponse as SuggestionsResponse
import app.auth.repo.UserApi
import app.local.SettingsStore
import app.local.UserStore
import app.util.HashUtils
import io.reactivex.SingleSource

class ProfileRepositoryImpl(
    private val profileApi: ProfileApi,
    private val userStore: UserStore,
    private val preferences: SettingsStore,
) : UserApi {

    private fun getCurrentUserId(): String? = userStore.getUserId()

    private fun fetchUser(userId: String): Single<User> {
        // The mapped user is written to the store before the Single emits it. A failure while
        // storing becomes an error of this Single.
        return profileApi.getUser(userId)
            .map(UserDetailsMapper::mapUserDetails)
            .doOnSuccess(::cacheUser)
    }

    private fun cacheUser(user: User) {
        userStore.setUserId(user.id)
        userStore.setUser(user)
    }

    private fun hasSeenOnboardingValue(): Boolean {
        return preferences.hasSeenOnboarding()
    }

    private fun isAnonymousValue(): Boolean {
        return preferences.isAnonymous()
    }

    private fun isLoggedInValue(it: Optional<String>): Boolean {
        return it != None
    }

    private fun setOnboardingFlag(hasSeenOnboarding: Boolean) {
        preferences.setHasSeenOnboarding(hasSeenOnboarding)
    }

    private fun setAnonymousFlag(anonymous: Boolean) {
        preferences.setAnonymous(anonymous)
    }

    // Contacts are only sent as salted hashes.
    private fun buildContactsRequest(
        phoneNumbers: List<String>,
        emailAddresses: List<String>
    ): SuggestFriendsRequest {
        // Each list is hashed element by element with the same salt, keeping the original order.
        // An empty list produces an empty list of keys.
        return SuggestFriendsRequest(
            phoneNumberHashKeys = phoneNumbers.map { phone ->
                HashUtils.hash(
                    phone, "YOUR_CONTACT_HASH_SALT"
                )
            },
            emailHashKeys = emailAddresses.map { email ->
                HashUtils.hash(
                    email, "YOUR_CONTACT_HASH_SALT"
                )
            }
        )
    }

    /**
     * Only the Facebook token is set, and the other request fields keep their constructor
     * defaults.
     */
    private fun buildFacebookRequest(facebookToken: String): SuggestFriendsRequest {
        return SuggestFriendsRequest(
            facebookUserAccessToken = facebookToken
        )
    }

    private fun requestFriendSuggestions(request: SuggestFriendsRequest): SingleSource<SuggestionsResponse> {
        return profileApi.suggestFriends(request)
    }

    private fun toUsers(it: SuggestionsResponse): List<User> {
        return it.users.map(UserDetailsMapper::mapUserDetailsFromUser)
    }

    override fun observeUserId(): Observable<Optional<String>> {
        return userStore.observeUserId()
    }

    override fun loadCurrentUser(): Single<User> {
        // Maybe.fromCallable completes empty when no id is stored, and flatMapSingle then signals
        // NoSuchElementException. So this Single fails when nobody is signed in.
        return Maybe.fromCallable(::getCurrentUserId)
            .flatMapSingle(::fetchUser)
    }

    override fun suggestFriendsByContacts(
        emailAddresses: List<String>,
        phoneNumbers: List<String>
    ): Single<List<User>> {
        // Hashing runs inside fromCallable, so it happens at subscription on the subscribing
        // thread, and any hashing error becomes an error of the Single. The two lists are passed
        // in the order buildContactsRequest expects, phones first.
        return Single.fromCallable { buildContactsRequest(phoneNumbers, emailAddresses) }
            .flatMap { requestFriendSuggestions(it) }
            .map { toUsers(it) }
    }

    override fun setAnonymous(anonymous: Boolean): Completable {
        // The flag is written only when the Completable is subscribed. Calling this without
        // subscribing changes nothing.
        return Completable.fromRunnable { setAnonymousFlag(anonymous) }
    }

    override fun observeLoggedIn(): Observable<Boolean> {
        return userStore.observeUserId().map { isLoggedInValue(it) }
    }

    /**
     * Reads the stored id directly, so it answers at once instead of waiting for an emission as
     * observeLoggedIn does.
     */
    override fun isLoggedIn(): Boolean {
        return userStore.getUserId() != null
    }

    override fun observeUsers(): Observable<Optional<User>> {
        return userStore.observeUser()
    }

    override fun setHasSeenOnboarding(hasSeenOnboarding: Boolean): Completable {
        return Completable.fromRunnable { setOnboardingFlag(hasSeenOnboarding) }
    }

    override fun isAnonymous(): Single<Boolean> {
        // The read is deferred until subscription, so each subscriber gets the value current at
        // that moment.
        return Single.fromCallable { isAnonymousValue() }
    }

    override fun suggestFriendsByFacebook(facebookToken: String): Single<List<User>> {
        return Single.fromCallable { buildFacebookRequest(facebookToken) }
            .flatMap { requestFriendSuggestions(it) }
            .map { toUsers(it) }
    }

    override fun hasSeenOnboarding(): Single<Boolean> {
        return Single.fromCallable { hasSeenOnboardingValue() }
    }

    /**
     * Reads the same onboarding flag as hasSeenOnboarding(), but synchronously.
     */
    override fun isOnboarded(): Boolean {
        return preferences.hasSeenOnboarding()
    }
}
