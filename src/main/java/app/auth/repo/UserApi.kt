package app.auth.repo

import app.gohere.content.User
import com.gojuno.koptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The signed-in user, onboarding and friend suggestions (implemented by
 * app.social.ProfileRepositoryImpl).
 */
interface UserApi {
    fun observeUserId(): Observable<Optional<String>>
    /**
     * Fetches the signed-in user and stores it.
     */
    fun loadCurrentUser(): Single<User>
    fun suggestFriendsByContacts(emailAddresses: List<String>, phoneNumbers: List<String>): Single<List<User>>
    fun suggestFriendsByFacebook(facebookToken: String): Single<List<User>>
    fun setAnonymous(anonymous: Boolean): Completable
    fun observeLoggedIn(): Observable<Boolean>
    /**
     * This and isOnboarded answer synchronously, unlike the stream-based calls.
     */
    fun isLoggedIn(): Boolean
    fun observeUsers(): Observable<Optional<User>>
    fun setHasSeenOnboarding(hasSeenOnboarding: Boolean): Completable
    fun isAnonymous(): Single<Boolean>
    fun hasSeenOnboarding(): Single<Boolean>
    fun isOnboarded(): Boolean
}
