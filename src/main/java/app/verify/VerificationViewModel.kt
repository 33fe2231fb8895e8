/*
 * Drives the phone verification screen: the screen calls requestCode to have a code sent and
 * submitCode or submitCodeWithCheck to check one, and the results come back through the LiveData
 * fields. Each network call runs on the io scheduler and reports on the main thread, where it
 * writes state and one-shot Event values. A verified code then goes one of three ways by
 * VerificationType: a sign-in that is zipped with messaging registration, a registration result,
 * or a phone-change token. Two countdown timers toggle the loading flag, and each request or timer
 * keeps its own Disposable, so starting one again cancels the earlier run.
 */
package app.verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.PlaceApi2
import app.auth.repo.SettingsApi
import common.Event
import app.gohere.content.VerificationType
import app.error.ValidationException
import app.otp.input.VerificationCode
import request.SendCodeRequest
import request.VerifyCodeRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import nl.selsaren.gohere.network.OtpApi
import java.util.concurrent.TimeUnit

/**
 * View model that handles verifying phone numbers.
 */
class VerificationViewModel(
    private val otpApi: OtpApi,
    private val authRepository: PlaceApi2,
    private val messagingRepository: SettingsApi
) : ViewModel() {

    /**
     * Only these two streams are public and mutable, and verifyCode's REGISTRATION and
     * PHONE_CHANGE branches write to them.
     */
    val changedPhone = MutableLiveData<Event<String>>()
    val registeredToken = MutableLiveData<Event<String>>()
    private val _state = MutableLiveData<VerificationState>(VerificationState.Idle)
    private val _loading = MutableLiveData<Boolean>()
    private val _resendSeconds = MutableLiveData<Int>()
    private val _codeSent = MutableLiveData<Event<Boolean>>()
    private val _signInSuccess = MutableLiveData<Event<Boolean>>()
    private val _sessionToken = MutableLiveData<Event<String>>()

    /**
     * Each field starts out already disposed, so the first dispose() before a new subscription
     * does nothing and no null check is needed.
     */
    private var verifyDisposable: Disposable = Disposables.disposed()
    private var sendDisposable: Disposable = Disposables.disposed()
    private var signInDisposable: Disposable = Disposables.disposed()
    private var timerDisposable: Disposable = Disposables.disposed()
    private var resendDisposable: Disposable = Disposables.disposed()

    /**
     * Tick limits for the two timers, counted in one-second interval ticks.
     */
    companion object {
        private const val SECONDS_TIMER_MAX_INITIAL = 15
        private const val SECONDS_TIMER_MAX = 90
    }

    /**
     * The initial timer starts as soon as the view model is built, so loading is false until it
     * completes.
     */
    init {
        startCodeTimer()
    }

    /**
     * Read-only views of the private LiveData fields for the screen.
     */
    val loading: LiveData<Boolean>
        get() = _loading

    val resendSeconds: LiveData<Int>
        get() = _resendSeconds

    val state: LiveData<VerificationState>
        get() = _state

    val codeSent: LiveData<Event<Boolean>>
        get() = _codeSent

    val signInSuccess: LiveData<Event<Boolean>>
        get() = _signInSuccess

    val sessionToken: LiveData<Event<String>>
        get() = _sessionToken

    /**
     * Starts a 15 second timer counting down, used to update the state to allow the user to request
     * for a new code.
     */
    private fun startCodeTimer() {
        _loading.value = false
        timerDisposable.dispose() // Dispose of the old timer.
        // takeUntil completes at tick 15, which is the sixteenth emission, about 16 seconds in;
        // completing also cancels any running resend countdown.
        timerDisposable =
            Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil { it >= SECONDS_TIMER_MAX_INITIAL }
                .subscribeBy(
                    onComplete = {
                        _loading.value = true
                        resendDisposable.dispose() // Dispose of the old timer if there exists one.
                    }
                )
    }

    /**
     * Starts a 90 second timer counting down, used to update the state to allow the user to request
     * for a new code.
     */
    private fun startResendCountdown() {
        _loading.value = false

        resendDisposable.dispose()
        // Ticks count from 0 to 90, so resendSeconds reads 90 at the first tick, 60 at tick 30 and
        // 0 at tick 90, and completion sets it to 0 again before loading turns true.
        resendDisposable =
            Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil { it >= SECONDS_TIMER_MAX }
                .subscribeBy(
                    onNext = {
                        _resendSeconds.value = 90 - it.toInt()
                    },
                    onComplete = {
                        _resendSeconds.value = 0
                        _loading.value = true
                        resendDisposable.dispose()
                    })
    }


    /**
     * Calls the OTP service to verify whether the code is correct.
     */
    private fun verifyCode(request: VerifyCodeRequest, verificationType: VerificationType) {
        // Disposing first drops the result of any earlier verification still in flight, so only
        // the latest submit can write state.
        verifyDisposable.dispose()
        verifyDisposable =
            otpApi.verifyPhoneWithCode(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {

                        // A refused code comes back as a field error of the request.
                        if (it is ValidationException) {
                            // Retry keeps the screen open for a new attempt; any other failure is
                            // reported with its throwable.
                            _state.value = VerificationState.Retry
                        } else {
                            _state.value = VerificationState.ErrorVerificationRequest(it)
                        }

                    },
                    onSuccess = { result ->
                        when (verificationType) {
                            // The value returned by the verification is passed to signIn as the
                            // code, and state stays Submitting until signIn reports.
                            VerificationType.SIGN_IN -> signIn(
                                phone = request.phoneNumber,
                                code = result.value
                            )
                            VerificationType.REGISTRATION -> {
                                // Registration ends here: it reports success and publishes the
                                // returned value on changedPhone.
                                _signInSuccess.value = Event(true)
                                changedPhone.value = Event(result.value)
                            }
                            VerificationType.PHONE_CHANGE -> {
                                // A phone change only publishes the returned token.
                                registeredToken.value = Event(result.value)
                            }
                            else -> {

                            }
                        }
                    })
    }

    /**
     * Signs in a user using their phone number and one time code token.
     */
    private fun signIn(phone: String, code: String) {
        signInDisposable.dispose()
        // zipWith waits for both the sign-in and the messaging registration and keeps only the
        // session token. If either one fails, the whole chain reports ErrorVerificationRequest.
        signInDisposable =
            authRepository
                .signIn(phone, code)
                .zipWith(
                    messagingRepository.register(),
                    { sessionToken, messagingEnabled -> sessionToken }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        _state.value = VerificationState.ErrorVerificationRequest(it)
                    },
                    onSuccess = {
                        _sessionToken.value = Event(it)
                    }
                )
    }

    /**
     * Requests the OTP service to send a new verification code for the given [request]. Passes
     * resulting errors back via view state.
     */
    private fun sendCode(request: SendCodeRequest) {
        sendDisposable.dispose()
        // The send completes without a value. On success the state goes back to Idle, both events
        // fire and the 90 second resend countdown restarts.
        sendDisposable =
            otpApi.sendVerificationCode(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { _state.value = VerificationState.ErrorNewCode(it) },
                    onComplete = {
                        _state.value = VerificationState.Idle
                        _codeSent.value = Event(true)
                        _signInSuccess.value = Event(true)
                        startResendCountdown()

                    }
                )
    }

    fun requestCode(phone: String) {
        // Sending is set before the call starts, and sendCode's callbacks later replace it with
        // Idle or ErrorNewCode.
        _state.value = VerificationState.Sending
        sendCode(SendCodeRequest(phone))
    }

    /**
     * Submits the given [code] using the given [phoneNumber] to the verification service.
     */
    fun submitCode(code: VerificationCode, phoneNumber: String, verificationType: VerificationType) {
        // Unlike submitCodeWithCheck, this sends the code even when it is incomplete.
        _state.value = VerificationState.Submitting
        verifyCode(VerifyCodeRequest(phoneNumber, code.concatenate()), verificationType)
    }

    /**
     * Disposing all five subscriptions stops late callbacks from writing to LiveData after the
     * view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        verifyDisposable.dispose()
        sendDisposable.dispose()
        signInDisposable.dispose()
        timerDisposable.dispose()
        resendDisposable.dispose()

    }

    fun submitCodeWithCheck(code: VerificationCode, phoneNumber: String, verificationType: VerificationType) {
        // Resetting to Idle first clears any Retry or error state, even when an incomplete code
        // means no request is sent.
        _state.value = VerificationState.Idle
        if (code.isComplete()) {
            _state.value = VerificationState.Submitting
            verifyCode(VerifyCodeRequest(phoneNumber, code.concatenate()), verificationType)
        }
    }
}
