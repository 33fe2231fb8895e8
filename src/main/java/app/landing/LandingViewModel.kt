/*
 * Runs the skip action for the landing screen. markUserAsDone asks UserApi to mark the user
 * anonymous on the io scheduler. On completion it posts a one-shot Event to result on the main
 * thread, and the fragment observes that Event. A single Disposable tracks the request and is
 * disposed in onCleared.
 */
package app.landing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import common.Event
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import app.auth.repo.UserApi

class LandingViewModel(
    private val userRepository: UserApi,
) : ViewModel() {

    /**
     * It starts out disposed so that the first markUserAsDone call passes the guard.
     */
    private var disposable: Disposable = Disposables.disposed()
    private val resultStore: MutableLiveData<Event<Unit>> = MutableLiveData()
    val result: LiveData<Event<Unit>> = resultStore

    override fun onCleared() {
        disposable.dispose()
        super.onCleared()
    }

    fun markUserAsDone() {
        // Repeated taps are ignored while a request is still running.
        if (!disposable.isDisposed) {
            return
        }

        disposable = userRepository.setAnonymous(true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {},
                onComplete = { resultStore.value = Event(Unit) },
            )
    }
}
