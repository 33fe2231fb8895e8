/*
 * Validates sign-up form input, runs an email or phone sign-up, then registers messaging and loads
 * the current user, exposing every outcome as LiveData. Each register call validates the names
 * (and the password for email) and writes per-field errors; only if they pass does it set
 * LoadingState and start an Rx chain. A single disposable holds that chain; it is replaced on each
 * request and disposed in onCleared. On success the chain resets state to Idle and posts
 * Event(true); on failure, handleResponseError maps a ValidationException's field lists onto the
 * field error streams and turns anything else into GlobalError.
 */
package app.signup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.error.ValidationException
import app.auth.repo.PlaceApi2
import app.auth.repo.SettingsApi
import app.auth.repo.UserApi
import app.content.FieldError
import common.Event

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SignUpViewModel(
  private val userRepository: UserApi,
  private val authRepository: PlaceApi2,
  private val messagingRepository: SettingsApi
) : ViewModel() {

  /**
   * Starts as Idle, so observers receive a state as soon as they subscribe.
   */
  private val stateData: MutableLiveData<SignUpState> = MutableLiveData(SignUpState.IdleState)
  /**
   * Set by validateFields on each submit attempt, even one that fails, and never reset.
   */
  private var isSubmitted: Boolean = false

  private val _firstNameError = MutableLiveData<FieldError?>()
  val firstNameError: LiveData<FieldError?>
    get() = _firstNameError
  private val _lastNameError = MutableLiveData<FieldError?>()
  val lastNameError: LiveData<FieldError?>
    get() = _lastNameError
  private val _passwordError = MutableLiveData<FieldError?>()
  val passwordError: LiveData<FieldError?>
    get() = _passwordError
  private val successData: MutableLiveData<Event<Boolean>> = MutableLiveData()
  val success: LiveData<Event<Boolean>>
    get() = successData

  /**
   * Starts already disposed, so the first request's dispose() call does nothing and no null check
   * is needed.
   */
  private var disposable: Disposable = Disposables.disposed()

  val state: LiveData<SignUpState>
    get() = stateData

  fun isSubmitted(): Boolean {
    return isSubmitted
  }

  fun setFirstName(value: String) {
    setFieldError(_firstNameError, value)
  }

  fun setPassword(value: String) {
    setFieldError(_passwordError, value)
  }

  fun setLastName(value: String) {
    setFieldError(_lastNameError, value)
  }

  override fun onCleared() {
    super.onCleared()
    disposable.dispose()
  }

  /**
   * When validation fails, the method returns before any state change, so the field errors are the
   * only feedback.
   */
  fun registerWithEmail(email: String, firstName: String, lastName: String, password: String) {
    val success = validateFields(firstName, lastName, password)

    if (!success) return

    // Uses the value setter, so this method must run on the main thread.
    stateData.value = SignUpState.LoadingState
    requestEmailSignUp(email, firstName, lastName, password)
  }

  /**
   * Phone sign-up has no password to check; tvpToken is passed through without checks.
   */
  fun registerWithPhone(phone: String, firstName: String, lastName: String, tvpToken: String) {
    val isValidated = validateFields(firstName, lastName)

    if (!isValidated) return

    stateData.value = SignUpState.LoadingState
    requestPhoneSignUp(phone, firstName, lastName, tvpToken)
  }

  private fun requestEmailSignUp(
    email: String,
    firstName: String,
    lastName: String,
    password: String
  ) {
    // Cancels any request still in flight, so a repeated submit leaves only the latest chain able
    // to update state.
    disposable.dispose()
    // Sign-up must complete before messaging registration runs; its result then triggers loading
    // the current user, and any error along the way goes to handleResponseError on the main
    // thread.
    disposable =
      authRepository
        .signUpWithEmail(email, firstName, lastName, password)
        .andThen(messagingRepository.register())
        .subscribeOn(Schedulers.io())
        .flatMap { loadUserAfterEmail(it) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(::handleResponseError) {
          stateData.value = SignUpState.IdleState
          successData.value = Event(true)
        }
  }

  private fun requestPhoneSignUp(
    phoneNumber: String,
    firstName: String,
    lastName: String,
    tvpToken: String
  ) {
    disposable.dispose()
    // Same chain as the email path, differing only in the sign-up call and the loader that follows
    // registration.
    disposable =
      authRepository
        .signUpWithPhone(phoneNumber, firstName, lastName, tvpToken)
        .andThen(messagingRepository.register())
        .subscribeOn(Schedulers.io())
        .flatMap { loadUserAfterPhone(it) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(::handleResponseError) {
          stateData.value = SignUpState.IdleState
          successData.value = Event(true)
        }
  }

  /**
   * Both loaders ignore the registration result and load the current user whatever its value.
   */
  private fun loadUserAfterEmail(success: Boolean) = userRepository.loadCurrentUser()

  private fun loadUserAfterPhone(success: Boolean) = userRepository.loadCurrentUser()

  private fun setFieldError(field: MutableLiveData<FieldError?>, value: String) {
    // Blank means empty or whitespace only: "" or "  " gives FieldError.Invalid, while "Ann"
    // clears the error to null.
    val error = if (value.isNotBlank()) null else FieldError.Invalid
    field.value = error
  }

  // The password is only checked when one is given; phone sign-up has none.
  private fun validateFields(firstName: String, lastName: String, password: String? = null): Boolean {
    // Set before the checks, so it is true even when validation fails.
    isSubmitted = true

    setFieldError(_firstNameError, firstName)
    setFieldError(_lastNameError, lastName)
    // The phone path leaves _passwordError untouched.
    password?.let { setFieldError(_passwordError, it) }

    // The Elvis binds tighter than &&, so a null password counts as valid: "Ann", "Lee" with no
    // password gives true, and with password " " gives false.
    return firstName.isNotBlank() && lastName.isNotBlank() && password?.isNotBlank() ?: true
  }


  /**
   * Server validation errors go to the per-field streams; every other throwable becomes
   * GlobalError for the UI to show.
   */
  private fun handleResponseError(throwable: Throwable) {
    if (throwable is ValidationException) {
      stateData.setValue(SignUpState.SuccessState)

      applyServerErrors(throwable)
    } else {
      stateData.value = SignUpState.GlobalError(throwable)
    }
  }

  /**
   * A field's server list is applied only when present and non-empty; a field with no entries
   * keeps the error that local validation set earlier.
   */
  private fun applyServerErrors(error: ValidationException) {
    error.fieldErrors("first_name")
      ?.takeIf(List<String>::isNotEmpty)
      ?.let { _firstNameError.value = FieldError.Errors(it) }
    error.fieldErrors("last_name")
      ?.takeIf(List<String>::isNotEmpty)
      ?.let { _lastNameError.value = FieldError.Errors(it) }
    error.fieldErrors("password")
      ?.takeIf(List<String>::isNotEmpty)
      ?.let { _passwordError.value = FieldError.Errors(it) }
  }
}
