/*
 * Implements the sign-in, sign-up and account-check calls on top of LoginApi. After each
 * successful login or registration, and before the caller receives anything, one persist step
 * stores the tokens and user id. That step also identifies the user to analytics and logs a
 * sign-in or sign-up event tagged with the method used. Existence checks turn an API error into
 * false, and Facebook login reads the HTTP status to tell new accounts from existing ones.
 */
package app.social

import app.analytics.AnalyticsTracker
import app.analytics.MixpanelAnalytics
import app.auth.repo.PlaceApi2
import request.EmailRequest
import request.FacebookLoginRequest
import request.FacebookConsentRequest
import request.LoginRequest
import request.RegisterEmailRequest
import request.RegisterPhoneRequest
import request.SendCodeRequest
import request.TvpLoginRequest
import response.LoginResponse
import app.errors.ApiCompletable
import app.error.ApiException
import app.gohere.content.FacebookAuthenticationData
import app.gohere.content.ResponseCode
import app.local.TokenStore
import app.local.UserStore
import io.reactivex.Completable
import io.reactivex.Single
import nl.selsaren.gohere.network.LoginApi
import retrofit2.Response

class LoginRepository(
    private val loginApi: LoginApi,
    private val tokenStore: TokenStore,
    private val userStore: UserStore,
    private val ghiAnalyticsTracker: AnalyticsTracker
): PlaceApi2 {

    override fun sendPasswordResetEmail(email: String): Completable {
        return loginApi.resetPassword(EmailRequest(email = email))
    }

    /**
     * Errors from this call pass through as LoginApi emits them, whereas grantFacebookConsent
     * routes its errors through ApiCompletable.mapErrors.
     */
    override fun checkFacebookAccount(facebookToken: String): Completable {
        return loginApi.checkFacebookConsent(FacebookConsentRequest(facebookToken))
    }

    override fun grantFacebookConsent(facebookToken: String): Completable {
        return ApiCompletable.mapErrors(
            loginApi.grantFacebookConsent(FacebookConsentRequest(facebookToken))
        )
    }

    /**
     * This runs in doOnSuccess, so the IllegalStateException for a missing body turns the Single
     * into an error and toFacebookLoginResult is never reached. The steps run in this order:
     * tokens, user id, analytics identify, then the sign-in event.
     */
    private fun persistFacebookLogin(response: Response<LoginResponse>) {
        val payload = response.body() ?: throw IllegalStateException()
        tokenStore.saveTokens(payload.accessToken, payload.refreshToken)
        userStore.setUserId(payload.userId)
        ghiAnalyticsTracker.identify(payload.userId)
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.SignInEvent(
                MixpanelAnalytics.LoginKind.FACEBOOK
            )
        )
    }

    /**
     * The raw Response is kept through doOnSuccess so that toFacebookLoginResult can read both the
     * body and the status code.
     */
    override fun loginWithFacebook(facebookToken: String): Single<FacebookAuthenticationData> {
        return loginApi
            .loginOrRegisterFacebookUser(FacebookLoginRequest(facebookToken))
            .doOnSuccess(::persistFacebookLogin)
            .map(::toFacebookLoginResult)
    }

    /**
     * The same steps appear in the phone and registration variants; only the event type and
     * LoginKind differ.
     */
    private fun persistEmailLogin(it: LoginResponse) {
        tokenStore.saveTokens(it.accessToken, it.refreshToken)
        userStore.setUserId(it.userId)
        ghiAnalyticsTracker.identify(it.userId)
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.SignInEvent(
                MixpanelAnalytics.LoginKind.CREDENTIALS
            )
        )
    }

    private fun persistPhoneLogin(session: LoginResponse) {
        tokenStore.saveTokens(session.accessToken, session.refreshToken)
        userStore.setUserId(session.userId)
        ghiAnalyticsTracker.identify(session.userId)
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.SignInEvent(
                MixpanelAnalytics.LoginKind.PHONE
            )
        )
    }

    private fun persistCredentialsRegistration(session: LoginResponse) {
        tokenStore.saveTokens(session.accessToken, session.refreshToken)
        userStore.setUserId(session.userId)
        ghiAnalyticsTracker.identify(session.userId)
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.SignUpEvent(
                MixpanelAnalytics.LoginKind.CREDENTIALS
            )
        )
    }

    private fun persistPhoneRegistration(session: LoginResponse) {
        tokenStore.saveTokens(session.accessToken, session.refreshToken)
        userStore.setUserId(session.userId)
        ghiAnalyticsTracker.identify(session.userId)
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.SignUpEvent(
                MixpanelAnalytics.LoginKind.PHONE
            )
        )
    }

    /**
     * isNewUser is true only for the CREATED status code; any other success code counts as an
     * existing account. body()!! relies on persistFacebookLogin having already rejected a null
     * body.
     */
    private fun toFacebookLoginResult(it: Response<LoginResponse>): FacebookAuthenticationData {
        val loginResult = it.body()!!
        val userId = loginResult.userId
        val isNewUser = it.code() == ResponseCode.CREATED.code
        return FacebookAuthenticationData(userId, isNewUser)
    }


    /**
     * Completion means an account exists and an ApiException maps to false. Any other error, such
     * as a network failure, is rethrown and reaches the subscriber.
     */
    override fun checkEmailExists(email: String): Single<Boolean> {
        return loginApi.verifyUserExistsWithEmail(EmailRequest(email))
            .toSingle { true }
            .onErrorReturn { if (it is ApiException) false else throw it }
    }

    /**
     * Uses the same mapping as checkEmailExists, keyed by phone number instead.
     */
    override fun verifyUser(phoneNumber: String): Single<Boolean> {
        return loginApi.verifyUserExistsWithPhone(SendCodeRequest(phoneNumber))
            .toSingle { true }
            .onErrorReturn { if (it is ApiException) false else throw it }
    }

    /**
     * The session is persisted before mapping, so the stored tokens and user id are in place when
     * the caller gets the returned id.
     */
    override fun signIn(phoneNumber: String, tvpToken: String): Single<String> {
        return loginApi.login(TvpLoginRequest(phoneNumber, tvpToken))
            .doOnSuccess(::persistPhoneLogin)
            .map(::extractUserIdFromPhone)
    }

    private fun extractUserIdFromPhone(it: LoginResponse): String {
        return it.userId
    }

    private fun extractUserIdFromEmail(it: LoginResponse): String {
        return it.userId
    }

    override fun signUpWithPhone(
        phone: String,
        firstName: String,
        lastName: String,
        tvpToken: String
    ): Completable {
        // ignoreElement drops the response after persistPhoneRegistration has stored it, so
        // callers only learn success or failure.
        return loginApi.registerUser(RegisterPhoneRequest(phone, tvpToken, firstName, lastName))
            .doOnSuccess(::persistPhoneRegistration)
            .ignoreElement()
    }

    /**
     * Uses a different login request than signIn and records the sign-in as CREDENTIALS.
     */
    override fun login(email: String, password: String): Single<String> {
        return loginApi.login(LoginRequest(email, password))
            .doOnSuccess(::persistEmailLogin)
            .map(::extractUserIdFromEmail)
    }

    override fun signUpWithEmail(
        email: String,
        firstName: String,
        lastName: String,
        password: String
    ): Completable {
        // As in signUpWithPhone, the session is stored before ignoreElement discards the response,
        // and the sign-up event is tagged CREDENTIALS.
        return loginApi
            .registerUser(RegisterEmailRequest(email, password, firstName, lastName))
            .doOnSuccess(::persistCredentialsRegistration)
            .ignoreElement()
    }
}
