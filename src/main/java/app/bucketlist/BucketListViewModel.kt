/*
 * Watches the repository's login stream and turns it into one-shot Event values. A value is
 * published only when it differs from the last one stored in SavedStateHandle, so a recreated
 * screen does not receive the same login state twice.
 */
package app.bucketlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.auth.repo.UserApi
import common.Event
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class BucketListViewModel(
    private val state: SavedStateHandle,
    userRepository: UserApi,
) : ViewModel() {

    // Logged in
    private val loggedInState: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val loggedIn: LiveData<Event<Boolean>> =
        loggedInState

    // Subscription to logged in state
    private val loggedInSubscription = userRepository.observeLoggedIn()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy { isLoggedIn: Boolean ->
            val current = state.get<Boolean>("isUserLoggedIn")
            // On the first emission nothing is saved yet, so current is null and any Boolean is
            // published. If true is saved and the repository emits true again, nothing is
            // published.
            if (current != isLoggedIn) {
                // Setting value directly is allowed here because observeOn moves delivery to the
                // main thread.
                loggedInState.value = Event(isLoggedIn)
                state.set("isUserLoggedIn", isLoggedIn)
            }
        }

    override fun onCleared() {
        super.onCleared()
        // Stops the repository subscription that was started in the property initializer.
        loggedInSubscription.dispose()
    }
}
