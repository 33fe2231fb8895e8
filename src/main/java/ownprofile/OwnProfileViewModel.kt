/*
 * Publishes the own-profile screen state as LiveData. Creating it, or calling retry, subscribes to
 * the repository's profile stream and starts a refresh. Only the stream produces Data; the refresh
 * can only report errors. Both pipelines run on io and deliver on the main thread, which lets them
 * assign LiveData values directly. An error becomes FullscreenError only while no profile is
 * shown. Both subscriptions are disposed when the view model is cleared.
 */
package ownprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import com.gojuno.koptional.rxjava3.filterSome
import app.social.OwnProfileRepository

class OwnProfileViewModel(
    private val ownProfileRepo: OwnProfileRepository
) : ViewModel() {

    private val _state = MutableLiveData<ProfileState>(ProfileState.Loading)
    /**
     * Starting with already-disposed handles makes the first dispose() in observeProfile and
     * refresh a harmless no-op.
     */
    private var profileDisposable = Disposable.disposed()
    private var refreshDisposable = Disposable.disposed()

    init {
        observeProfile()
        refresh()
    }

    override fun onCleared() {
        super.onCleared()
        profileDisposable.dispose()
        refreshDisposable.dispose()
    }

    fun getState(): LiveData<ProfileState> = _state

    fun retry() {
        // Leaving Data or error behind means a failure during the retry shows the error view
        // again.
        _state.value = ProfileState.Loading
        observeProfile()
        refresh()
    }

    private fun observeProfile() {
        // An error ends the stream, so retry needs a fresh subscription. Disposing the old one
        // first keeps two subscriptions from writing state.
        profileDisposable.dispose()
        // filterSome drops empty values, so state only changes when a profile actually exists; a
        // stream error shows the error view unless a profile is already on screen.
        profileDisposable = ownProfileRepo.observeOwnProfile()
            .subscribeOn(Schedulers.io())
            .filterSome()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { _state.value = ProfileState.Data(it) },
                onError = {
                    if (_state.value !is ProfileState.Data) {
                        _state.value = ProfileState.FullscreenError(it)
                    }
                }
            )
    }

    private fun refresh() {
        refreshDisposable.dispose()
        // A successful refresh is ignored here; the screen gets Data only from the
        // observeOwnProfile subscription.
        refreshDisposable = ownProfileRepo.refreshOwnProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    // Already loaded data stays on screen when a refresh fails.
                    if (_state.value !is ProfileState.Data) {
                        _state.value = ProfileState.FullscreenError(it)
                    }
                }
            )
    }
}
