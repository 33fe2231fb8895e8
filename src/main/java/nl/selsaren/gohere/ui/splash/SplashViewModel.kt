/*
 * Drives the splash screen: load() runs the bootstrap sync and a timer together, publishes
 * loading, then success or error in state, and sets destination only on success. The view observes
 * both LiveData, and retry() simply starts load() again.
 */
package nl.selsaren.gohere.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.Cancellable
import app.auth.repo.UserApi
import app.local.SettingsStore
import app.resource.Resource
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Loads the bootstrap configuration, shown for at least [delay] milliseconds, then tells the splash
 * screen where to go.
 */
class SplashViewModel(
    private val bootstrapRepository: Cancellable,
    private val userRepository: UserApi,
    private val delay: Int,
    private val settings: SettingsStore,
) : ViewModel() {

    enum class SplashDestination { ONBOARDING, LOGIN, HOME }

    private val stateData = MutableLiveData<Resource<Unit>>()
    val state: LiveData<Resource<Unit>> = stateData

    private val destinationData = MutableLiveData<SplashDestination>()
    val destination: LiveData<SplashDestination> = destinationData

    private val disposables = CompositeDisposable()

    fun load() {
        // Drops any earlier run first, so a retry never leaves two syncs racing to set state;
        // clear, unlike dispose, keeps the container usable.
        disposables.clear()
        stateData.value = Resource.loadingEmpty()
        // The merged Completable completes only when both parts have, e.g. a sync done at 300 ms
        // with a delay of 1500 completes at 1500 ms; an error from the sync fails it at once.
        disposables += bootstrapRepository.sync()
            .mergeWith(Completable.timer(delay.toLong(), TimeUnit.MILLISECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { stateData.value = Resource.error(it) },
                onComplete = {
                    stateData.value = Resource.success(Unit)
                    destinationData.value = findDestination()
                }
            )
    }

    fun retry() = load()

    /**
     * Onboarding comes first; then sign-in, unless the user is signed in or chose to skip it.
     */
    private fun findDestination(): SplashDestination = when {
        !settings.hasSeenOnboarding() -> SplashDestination.ONBOARDING
        !userRepository.isLoggedIn() && !settings.isAnonymous() -> SplashDestination.LOGIN
        else -> SplashDestination.HOME
    }

    override fun onCleared() {
        // Cancels a running sync and timer, so no LiveData is set after the view model is gone.
        disposables.dispose()
        super.onCleared()
    }
}
