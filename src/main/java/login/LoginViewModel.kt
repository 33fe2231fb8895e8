/*
 * Drives a login step where the user chooses phone or email, tracks whether each input is valid,
 * and enables submit from the input of the chosen method. A submit runs its network calls on the
 * IO scheduler, sets uiState to Loading, then to Success or Error on the main thread, and posts an
 * Event holding the Identity on success. Each submit disposes the previous request of its kind, so
 * only the latest answer is posted, and onCleared disposes all three.
 */
package login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.auth.repo.PlaceApi2
import common.EmailValidator
import common.Event
import app.gohere.content.VerificationType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import nl.selsaren.gohere.network.OtpApi
import request.SendCodeRequest
import app.resource.ResourceStatus
import app.util.combineLatest

class LoginViewModel(
    private val authRepository: PlaceApi2,
    private val otpApi: OtpApi,
) : ViewModel() {
    /**
     * Both inputs start as not valid until a setter reports otherwise.
     */
    private val emailValid = MutableLiveData(false)
    private var phoneValid = MutableLiveData(false)

    /**
     * Subscriptions start as already-disposed placeholders, so dispose() can be called before the
     * first request and in onCleared without null checks.
     */
    private var phoneSubscription: Disposable = Disposables.disposed()
    private var verificationSubscription: Disposable = Disposables.disposed()
    private var emailSubscription: Disposable = Disposables.disposed()

    /**
     * The selected method starts as PHONE.
     */
    private val positionMutable = MutableLiveData(LoginMethod.PHONE)
    val position: LiveData<LoginMethod>
        get() = positionMutable
    private val uiStateMutable = MutableLiveData<ResourceStatus>()
    val uiState = uiStateMutable as LiveData<ResourceStatus>

    private val resultMutable = MutableLiveData<Event<Identity>>()
    val result = resultMutable as LiveData<Event<Identity>>

    /**
     * Example: with position EMAIL, emailValid true and phoneValid false, this maps to true;
     * switching to PHONE maps it to false.
     */
    val submitEnabled = emailValid
        .combineLatest(phoneValid, positionMutable)
        .map { (emailValid, phoneValid, position) ->
            if (position == LoginMethod.PHONE) phoneValid else emailValid
        }

    /**
     * Disposing here stops a pending request from writing to LiveData after the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        phoneSubscription.dispose()
        verificationSubscription.dispose()
        emailSubscription.dispose()
    }

    fun setPhoneValid(valid: Boolean) {
        phoneValid.value = valid
    }

    fun setPosition(position: LoginMethod) {
        positionMutable.value = position
    }

    fun submitEmail(email: String) {
        // Only checks the format; no network call is made until submitEmailLookup.
        emailValid.value = EmailValidator.validate(email)
    }

    fun submitEmailLookup(email: String) {
        uiStateMutable.value = ResourceStatus.Loading
        // Dropping the earlier lookup means only the latest email's answer reaches uiState and
        // result.
        emailSubscription.dispose()
        // Setting LiveData.value needs the main thread, so the answer is observed there. The
        // emitted Boolean goes unchanged into Identity.Email together with the email.
        emailSubscription = authRepository.checkEmailExists(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    uiStateMutable.value = ResourceStatus.Error(throwable)
                },
                onSuccess = { emailAlreadyExists ->
                    uiStateMutable.value = ResourceStatus.Success
                    resultMutable.value = Event(Identity.Email(emailAlreadyExists, email))
                }
            )
    }

    fun submitPhone(phone: String) {
        uiStateMutable.value = ResourceStatus.Loading
        phoneSubscription.dispose()
        // The user check and the code send are only built here; both run when the zip below is
        // subscribed.
        val verifyUser = authRepository.verifyUser(phone)
        // toSingleDefault(Unit) turns the send's completion into a single value, so it can be
        // zipped with the Boolean check.
        val sendCode = otpApi.sendVerificationCode(SendCodeRequest(phone))
            .toSingleDefault(Unit)
        // The zip succeeds only when both calls succeed, and a failure of either sets an Error
        // state. map keeps just verifyUser's Boolean.
        phoneSubscription = Singles.zip(verifyUser, sendCode)
            .map { it.first }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    uiStateMutable.value = ResourceStatus.Error(throwable)
                },
                onSuccess = { emailAlreadyExists ->
                    val verificationType = if (emailAlreadyExists) {
                        // A true result from verifyUser selects SIGN_IN, giving
                        // Identity.Phone(phone, SIGN_IN).
                        VerificationType.SIGN_IN
                    } else {
                        // A false result selects REGISTRATION.
                        VerificationType.REGISTRATION
                    }
                    uiStateMutable.value = ResourceStatus.Success
                    resultMutable.value = Event(Identity.Phone(phone, verificationType))
                }
            )
    }
}
