package app.auth.repo

import app.gohere.content.FacebookAuthenticationData
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Sign-in and sign-up (implemented by app.social.LoginRepository).
 */
interface PlaceApi2 {
    fun sendPasswordResetEmail(email: String): Completable
    fun checkFacebookAccount(facebookToken: String): Completable
    fun grantFacebookConsent(facebookToken: String): Completable
    /**
     * Emits the user id and whether the Facebook login created a new account.
     */
    fun loginWithFacebook(facebookToken: String): Single<FacebookAuthenticationData>
    fun checkEmailExists(email: String): Single<Boolean>
    fun verifyUser(phoneNumber: String): Single<Boolean>
    /**
     * Logs in with a phone number and the token its verification gave; emits the user id.
     */
    fun signIn(phoneNumber: String, tvpToken: String): Single<String>
    fun signUpWithPhone(phone: String, firstName: String, lastName: String, tvpToken: String): Completable
    /**
     * Emits the user id.
     */
    fun login(email: String, password: String): Single<String>
    fun signUpWithEmail(email: String, firstName: String, lastName: String, password: String): Completable
}
