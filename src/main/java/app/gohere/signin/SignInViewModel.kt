/*
 * Runs sign-in requests and exposes their progress, password validity and outcome as read-only
 * LiveData. signIn first publishes a loading state, then zips a login call with a messaging
 * registration. Success is published only when both calls succeed, and is followed by a one-shot
 * Event carrying the user id. One disposable holds the current attempt; it is replaced on each try
 * and released in onCleared.
 */
package app.gohere.signin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.PlaceApi2
import app.auth.repo.SettingsApi
import app.resource.Resource
import common.Event
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SignInViewModel(
    private val authRepository: PlaceApi2,
    private val messagingRepository: SettingsApi
) : ViewModel() {

    private val loginEnabledData = MutableLiveData(false)
    private val loginResultData = MutableLiveData<Resource<Unit>>()
    private val userIdData = MutableLiveData<Event<String>>()
    private val disclaimerData = MutableLiveData<Event<Unit>>()
    private val formValidData = MutableLiveData<Boolean>()
    /**
     * Starts as an already-disposed instance, so the first dispose() in performSignIn does nothing
     * and no null check is needed.
     */
    private var disposable: Disposable = Disposables.disposed()

    val disclaimer: LiveData<Event<Unit>> get() = disclaimerData
    val formValid: LiveData<Boolean> get() = formValidData
    val isLoginEnabled: LiveData<Boolean> get() = loginEnabledData
    val loginResult: LiveData<Resource<Unit>> get() = loginResultData
    val userId: LiveData<Event<String>> get() = userIdData

    fun signIn(email: String, password: String) {
        loginResultData.value = Resource.loadingEmpty()
        performSignIn(email, password)
    }

    /**
     * Work is subscribed on the io scheduler and observed on the main thread, because
     * LiveData.value must be set there. If either call fails, the result becomes Resource.error.
     * On success, loginResult is set before the userId event.
     */
    private fun performSignIn(email: String, password: String) {
        // Cancels any earlier attempt, so only the newest request can write loginResult.
        disposable.dispose()
        disposable = authRepository.login(email, password)
            // Both calls have to succeed; only the user id is passed on
            .zipWith(
                messagingRepository.register(),
                BiFunction { userId: String, tokenUpdated: Boolean ->
                    userId
                }
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { exception ->
                    loginResultData.value = Resource.error(exception)
                },
                onSuccess = { userId ->
                    loginResultData.value = Resource.successEmpty()
                    userId.let { userIdData.value = Event(it) }
                }
            )
    }

    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }

    fun showDisclaimer() {
        disclaimerData.value = Event(Unit)
    }

    /**
     * Any non-empty text counts as valid: "a" gives true and "" gives false.
     */
    fun onPasswordChanged(value: String) {
        formValidData.value = value.isNotEmpty()
    }
}
