package app.social

import app.analytics.AnalyticsTracker
import app.analytics.MixpanelAnalytics
import app.auth.repo.PlaceApi2
import app.dto.auth.EmailLoginRequest
import app.dto.auth.EmailRequest
import app.dto.auth.FacebookLoginRequest
import app.dto.auth.FacebookTokenRequest
import app.dto.auth.PhoneLoginRequest
import app.dto.auth.RegisterEmailRequest
import app.dto.auth.RegisterPhoneRequest
import app.dto.auth.SendCodeRequest
import app.dto.user.LoginResult
import app.errors.ApiCompletable
import app.errors.ApiException
import app.gohere.content.FacebookLoginResult
import app.gohere.content.ResponseCode
import app.local.TokenStore
import app.local.UserStore
import nl.selsaren.gohere.network.LoginApi

/**
 * Every successful login or registration stores the tokens, then the user id, then identifies the
 * user in analytics and logs a sign-in or sign-up event with its login kind.
 */
class LoginRepository(
    private val loginApi: LoginApi,
    private val tokenStore: TokenStore,
    private val userStore: UserStore,
    private val ghiAnalyticsTracker: AnalyticsTracker
): PlaceApi2 {

    override fun resetPassword(email: String): rc.b_2 {
        return loginApi.resetPassword(EmailRequest(email = email))
    }

    override fun checkFacebookConsent(facebookToken: String): rc.b_2 {
        return loginApi.checkFacebookConsent(FacebookTokenRequest(facebookToken))
    }

    override fun grantFacebookConsent(facebookToken: String): rc.b_2 {
        return ApiCompletable.mapErrors(
            loginApi.grantFacebookConsent(FacebookTokenRequest(facebookToken))
        )
    }

    /**
     * Facebook responses are wrapped; a missing body raises IllegalStateException, so nothing is
     * stored and the single fails.
     */
    private fun persistFacebookLogin(response: wk.t_2<LoginResult>) {
        val payload = response.a() ?: throw IllegalStateException()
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
     * Persisting runs before mapping, so tokens are saved by the time the caller receives the
     * result.
     */
    override fun loginOrRegisterWithFacebook(facebookToken: String): rc.t_2<FacebookLoginResult> {
        return loginApi
            .loginOrRegisterFacebookUser(FacebookLoginRequest(facebookToken))
            .k(::persistFacebookLogin)
            .u(::toFacebookLoginResult)
    }

    private fun persistEmailLogin(it: LoginResult) {
        tokenStore.saveTokens(it.accessToken, it.refreshToken)
        userStore.setUserId(it.userId)
        ghiAnalyticsTracker.identify(it.userId)
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.SignInEvent(
                MixpanelAnalytics.LoginKind.CREDENTIALS
            )
        )
    }

    private fun persistPhoneLogin(session: LoginResult) {
        tokenStore.saveTokens(session.accessToken, session.refreshToken)
        userStore.setUserId(session.userId)
        ghiAnalyticsTracker.identify(session.userId)
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.SignInEvent(
                MixpanelAnalytics.LoginKind.PHONE
            )
        )
    }

    private fun persistCredentialsRegistration(session: LoginResult) {
        tokenStore.saveTokens(session.accessToken, session.refreshToken)
        userStore.setUserId(session.userId)
        ghiAnalyticsTracker.identify(session.userId)
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.SignUpEvent(
                MixpanelAnalytics.LoginKind.CREDENTIALS
            )
        )
    }

    private fun persistPhoneRegistration(session: LoginResult) {
        tokenStore.saveTokens(session.accessToken, session.refreshToken)
        userStore.setUserId(session.userId)
        ghiAnalyticsTracker.identify(session.userId)
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.SignUpEvent(
                MixpanelAnalytics.LoginKind.PHONE
            )
        )
    }

    private fun toFacebookLoginResult(it: wk.t_2<LoginResult>): FacebookLoginResult {
        val loginResult = it.a()!!
        val userId = loginResult.userId
        // The user counts as new only when the response code equals CREATED; any other success
        // code means an existing account.
        val isNewUser = it.b() == ResponseCode.CREATED.getCode()
        return FacebookLoginResult(userId, isNewUser)
    }


    /**
     * Any ApiException is read as "no such user", whatever its status; other errors such as
     * network failures still propagate.
     */
    override fun verifyEmailUserExists(email: String): rc.t_2<Boolean> {
        return loginApi.verifyUserExistsWithEmail(EmailRequest(email))
            .A { true }
            .w { if (it is ApiException) false else throw it }
    }

    /**
     * Same mapping as the email check: ApiException gives false and other failures rethrow.
     */
    override fun verifyPhoneUserExists(phoneNumber: String): rc.t_2<Boolean> {
        return loginApi.verifyUserExistsWithPhone(SendCodeRequest(phoneNumber))
            .A { true }
            .w { if (it is ApiException) false else throw it }
    }

    override fun loginWithPhone(phoneNumber: String, tvpToken: String): rc.t_2<String> {
        return loginApi.login(PhoneLoginRequest(phoneNumber, tvpToken))
            .k(::persistPhoneLogin)
            .u(::extractUserIdFromPhone)
    }

    private fun extractUserIdFromPhone(it: LoginResult): String {
        return it.userId
    }

    private fun extractUserIdFromEmail(it: LoginResult): String {
        return it.userId
    }

    override fun registerPhoneUser(
        phone: String,
        firstName: String,
        lastName: String,
        tvpToken: String
    ): rc.b_2 {
        // Registration signs the user in straight away; the login result is persisted and then
        // dropped, so the caller only learns completion.
        return loginApi.registerUser(RegisterPhoneRequest(phone, tvpToken, firstName, lastName))
            .k(::persistPhoneRegistration)
            .s()
    }

    override fun loginWithEmail(email: String, password: String): rc.t_2<String> {
        return loginApi.login(EmailLoginRequest(email, password))
            .k(::persistEmailLogin)
            .u(::extractUserIdFromEmail)
    }

    override fun registerEmailUser(
        email: String,
        firstName: String,
        lastName: String,
        password: String
    ): rc.b_2 {
        return loginApi
            .registerUser(RegisterEmailRequest(email, password, firstName, lastName))
            .k(::persistCredentialsRegistration)
            .s()
    }
}
