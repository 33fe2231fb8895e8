package moremenu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import common.Event
import interactor.LogoutInteractor
import qd.i
import qd.l
import repository.UserRepository
import vc.b_2
import vc.c_2

class LogoutViewModel(
    private val logoutInteractor: LogoutInteractor,
    userRepository: UserRepository,
) : ViewModel() {
    /**
     * Wrapped in Event so a result is handled once and not replayed when the view observes again.
     */
    private val mutableLogoutResult = MutableLiveData<Event<Boolean>>()
    val logoutResult: LiveData<Event<Boolean>> = mutableLogoutResult
    private val mutableIsLoggedIn = MutableLiveData<Boolean>()
    val isLoggedIn: LiveData<Boolean> = mutableIsLoggedIn
    private var logoutDisposable: b_2 = c_2.a()

    /**
     * Subscribed when the view model is created, so isLoggedIn is filled before any view observes
     * it.
     */
    private val userDisposable: b_2 =
        userRepository.observeIsLoggedIn()
            .o0(rd.a_2.b())
            .Y(uc.a_2.a())
            .l { mutableIsLoggedIn.n(it) }

    /**
     * Both subscriptions are released here so neither outlives the view model.
     */
    override fun onCleared() {
        super.onCleared()
        logoutDisposable.f()
        userDisposable.f()
    }

    fun logout() {
        // Drops a previous logout request so only the newest one can post a result.
        logoutDisposable.f()
        logoutDisposable =
            logoutInteractor.logout()
                .x(rd.a_2.b())
                .i {
                    mutableLogoutResult.l(Event(true))
                }
    }
}
