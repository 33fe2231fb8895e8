/*
 * Exposes logout to the UI as a one-shot success or failure result, and keeps a logged-in flag in
 * step with the user repository. The logged-in stream is subscribed at construction and both
 * subscriptions are disposed in onCleared.
 */
package moremenu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import common.Event
import interactor.LogoutInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.auth.repo.UserApi as UserRepository

class LogoutViewModel(
    private val logoutInteractor: LogoutInteractor,
    userRepository: UserRepository,
) : ViewModel() {
    private val mutableLogoutResult = MutableLiveData<Event<Boolean>>()
    val logoutResult: LiveData<Event<Boolean>> = mutableLogoutResult
    private val mutableIsLoggedIn = MutableLiveData<Boolean>()
    val isLoggedIn: LiveData<Boolean> = mutableIsLoggedIn
    /**
     * Starts already disposed, so the first logout() can dispose it without a null check.
     */
    private var logoutDisposable: Disposable = Disposables.disposed()

    /**
     * setValue is allowed in onNext because observeOn delivers on the main thread.
     */
    private val userDisposable: Disposable =
        userRepository.observeLoggedIn()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { mutableIsLoggedIn.setValue(it) })

    override fun onCleared() {
        super.onCleared()
        logoutDisposable.dispose()
        userDisposable.dispose()
    }

    fun logout() {
        // Cancels any logout still running, so only the latest call posts a result.
        logoutDisposable.dispose()
        logoutDisposable =
            logoutInteractor.logout()
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = {
                    mutableLogoutResult.postValue(Event(false))
                }, onComplete = {
                    mutableLogoutResult.postValue(Event(true))
                })
    }
}
