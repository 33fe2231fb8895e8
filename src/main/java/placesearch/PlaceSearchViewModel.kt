/*
 * Gives the search screen the current user's name and a starting location, and requests both once
 * when the view model is created. The work runs on the IO scheduler and results are set on the
 * main thread. Each subscription is kept in compositeDisposable until onCleared.
 */
package placesearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.auth.repo.LocationApi
import app.auth.repo.UserApi
import app.gohere.content.User
import common.Event
import config.Config
import geo.LatLng2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class PlaceSearchViewModel(
    userRepository: UserApi,
    locationRepository: LocationApi
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    private val _meUser = MutableLiveData<User>()
    val userName: LiveData<String> = _meUser.map { it.fullName }

    private val _location = MutableLiveData<Event<LatLng2>>()
    val location: LiveData<Event<LatLng2>> = _location

    init {
        userRepository.loadCurrentUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onSuccess = { _meUser.value = it }, onError = { })
            .addTo(compositeDisposable)

        // If getRegion or center() fails, Config.FALLBACK_LOCATION is used instead, so a location
        // event is still delivered.
        locationRepository.getRegion()
            .map { it.center() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(Config.FALLBACK_LOCATION)
            .subscribeBy(onSuccess = { _location.value = Event(it) })
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
