/*
 * Runs the password reset request for the fragment and exposes its outcome as LiveData.
 * requestPasswordReset sets Loading and subscribes to the repository call on the io scheduler,
 * with results delivered on the main thread. Completion returns to Idle and fires the success
 * event. A ValidationException becomes Success plus email field errors, and any other error
 * becomes ErrorGeneral. validateEmail is separate and only drives the button flag. At most one
 * subscription is held at a time, and it is disposed in onCleared.
 */
package app.forgotpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.PlaceApi2
import common.Event
import common.EmailValidator
import content.EmailError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.error.ValidationException

class ForgotPasswordViewModel(
    private val authRepository: PlaceApi2
) : ViewModel() {
    
    private val _uiState = MutableLiveData<ForgotPasswordState>(ForgotPasswordState.Idle)
    val uiState: LiveData<ForgotPasswordState> get() = _uiState
    
    private val _successEvent = MutableLiveData<Event<Boolean>>()
    val successEvent: LiveData<Event<Boolean>> get() = _successEvent
    
    private val _emailError = MutableLiveData<EmailError>()
    val emailError: LiveData<EmailError> get() = _emailError
    
    private val _buttonEnabled = MutableLiveData(false)
    val buttonEnabled: LiveData<Boolean> get() = _buttonEnabled
    
    /**
     * Starts already disposed, so the first dispose() call in resetPassword does nothing.
     */
    private var disposable: Disposable = Disposables.disposed()
    
    fun requestPasswordReset(email: String) {
        _uiState.value = ForgotPasswordState.Loading
        resetPassword(email)
    }
    
    private fun resetPassword(email: String) {
        // Dropping the previous subscription means only the latest request can update the state.
        disposable.dispose()
        disposable = authRepository.sendPasswordResetEmail(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable -> 
                    if (throwable is ValidationException) {
                        // Success here makes the fragment hide progress and restore the button,
                        // while the field errors rather than the general error text tell the user
                        // what went wrong.
                        _uiState.value = ForgotPasswordState.Success
                        showEmailErrors(throwable)
                    } else {
                        _uiState.value = ForgotPasswordState.ErrorGeneral(throwable)
                    }
                },
                onComplete = {
                    _uiState.value = ForgotPasswordState.Idle
                    _successEvent.value = Event(true)
                }
            )
    }
    
    fun validateEmail(email: String) {
        val isEmailValid = EmailValidator.validate(email)
        // Only the button flag changes; local validation never sets a field error.
        _buttonEnabled.value = isEmailValid
    }
    
    // Shows the server's validation messages for the email field, if there are any
    private fun showEmailErrors(throwable: ValidationException) {
        val emailError = throwable.errorsFor("email")
        // A null or empty list leaves any earlier email error in place.
        if (!emailError.isNullOrEmpty()) {
            _emailError.value = EmailError.Server(emailError)
        }
    }
    
    override fun onCleared() {
        super.onCleared()
        // Stops a pending request from writing to LiveData after the view model is gone.
        disposable.dispose()
    }
}
