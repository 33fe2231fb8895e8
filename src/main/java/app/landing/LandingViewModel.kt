package app.landing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bj.Event
import qd.subscribeBy
import rd.Schedulers
import uc.AndroidSchedulers
import vc.Disposable
import vc.Disposables
import app.auth.repo.UserRepository

class LandingViewModel(
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * Starts as already disposed, so the first call to markUserAsDone is allowed through.
     */
    private var disposable: Disposable = Disposables.disposed()
    private val resultStore: MutableLiveData<Event<Unit>> = MutableLiveData()
    val result: LiveData<Event<Unit>> = resultStore

    override fun onCleared() {
        disposable.dispose()
        super.onCleared()
    }

    fun markUserAsDone() {
        // A running request is not disposed yet, so repeated skip taps are ignored until it
        // finishes or the view model is cleared.
        if (!disposable.isDisposed) {
            return
        }

        // Only completion emits the event; on error no event is sent and the user stays on this
        // screen.
        disposable = userRepository.setIsUserSkipped(isSkipped = true)
            .subscribeOn(Schedulers.b())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = { resultStore.value = Event(Unit) },
            )
    }
}
