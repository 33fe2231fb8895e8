/*
 * Declares the Retrofit endpoints for signing in, registering, resetting passwords, existence
 * checks, Facebook consent and device registration. Several Kotlin overloads share one path and
 * differ only in body type, so the JSON sent depends on which request class the caller passes.
 * Most calls emit the parsed body or only completion. The Facebook call returns a raw Response
 * instead.
 */
package nl.selsaren.gohere.network

import io.reactivex.Completable
import io.reactivex.Single
import request.DeviceRequest
import request.EmailRequest
import request.FacebookConsentRequest
import request.FacebookLoginRequest
import request.LoginRequest
import request.RefreshTokenRequest
import request.RegisterEmailRequest
import request.RegisterPhoneRequest
import request.SendCodeRequest
import request.TvpLoginRequest
import response.DeviceResponse
import response.LoginResponse
import response.RefreshTokenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Tag

/**
 * The api that is used for most of the sign in and sign up processes.
 */
interface LoginApi {

    /**
     * Overloaded with the TVP login below. The argument's static type picks which request class is
     * serialized.
     */
    @POST("users/auth/token/")
    fun login(@Body login: LoginRequest): Single<LoginResponse>

    @POST("users/auth/token/tvp/")
    fun login(@Body login: TvpLoginRequest): Single<LoginResponse>

    /**
     * Wrapping the body in Response lets the caller read the status code and headers. A non-2xx
     * reply arrives as a value, not as an error.
     */
    @POST("users/facebook/")
    fun loginOrRegisterFacebookUser(@Body facebookLogin: FacebookLoginRequest): Single<Response<LoginResponse>>

    @POST("users/auth/token/refresh/")
    fun refreshAuthToken(
        @Body refreshToken: RefreshTokenRequest,
        @Tag tag: String = "tag_request_authentication"
    ): Single<RefreshTokenResponse>

    /**
     * Same path as the email overload below; only the body class differs.
     */
    @POST("users/register/")
    fun registerUser(@Body register: RegisterPhoneRequest): Single<LoginResponse>

    @POST("users/register/")
    fun registerUser(@Body register: RegisterEmailRequest): Single<LoginResponse>

    @POST("users/reset-password/")
    fun resetPassword(@Body email: EmailRequest): Completable

    /**
     * Shares its path with the phone variant below, differing only in the body sent.
     */
    @POST("users/exist/")
    fun verifyUserExistsWithEmail(@Body email: EmailRequest): Completable

    @POST("users/exist/")
    fun verifyUserExistsWithPhone(@Body phone: SendCodeRequest): Completable

    @POST("privacy/facebook/consent/")
    fun checkFacebookConsent(@Body sendCodeRequest: FacebookConsentRequest): Completable

    @PUT("privacy/facebook/consent/")
    fun grantFacebookConsent(@Body sendCodeRequest: FacebookConsentRequest): Completable

    /**
     * Creates the device record. MessagingApi then updates or deletes it by its id.
     */
    @POST("users/devices/")
    fun registerDevice(@Body deviceRequest: DeviceRequest): Single<DeviceResponse>
}
