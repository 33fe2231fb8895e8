package nl.selsaren.gohere.network

import io.reactivex.Completable
import io.reactivex.Single
import request.SendCodeRequest
import request.VerifyCodeRequest
import response.VerifyResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The OTP (One time password) Api required for registration by phonenumber.
 */
interface OtpApi {

    @POST("verification/phone/")
    fun sendVerificationCode(@Body sendCodeRequest: SendCodeRequest): Completable

    @POST("verification/phone/verify/")
    fun verifyPhoneWithCode(@Body verifyCodeRequest: VerifyCodeRequest): Single<VerifyResult>
}
