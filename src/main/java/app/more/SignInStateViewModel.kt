/*
 * Subscribes to the repository's logged-in stream at construction on the io scheduler and
 * republishes each value on the main thread as a new Event in signedIn. The subscription is
 * disposed in onCleared.
 */
package app.more

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import app.auth.repo.UserApi

import common.Event

class SignInStateViewModel(userRepository: UserApi) : ViewModel() {
    private val mutableSignedIn = MutableLiveData<Event<Boolean>>()

    val signedIn: LiveData<Event<Boolean>>
        get() = mutableSignedIn

    private val disposable = userRepository.observeLoggedIn()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy {
            mutableSignedIn.value = Event(it)
        }

    override fun onCleared() {
        super.onCleared()

        disposable.dispose()
    }
}
