/*
 * Holds the state of a place detail screen. It loads the place and combines it with the user's
 * location, the signed-in user and bucket-list membership into one PlaceDetailItem. It exposes
 * that item, the loading status, the login state and affiliate results as LiveData. Construction
 * starts the login subscription and the first load, and reloadPlace disposes the running load
 * chain and starts another. Background work runs on the io scheduler, results are set on the main
 * thread, and onCleared disposes both subscriptions.
 */
package placedetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.auth.repo.BucketListApi2
import app.auth.repo.LocationApi
import app.auth.repo.PlaceRepository
import app.auth.repo.UserApi as UserRepository
import app.gohere.content.BucketListInfo as BucketList
import app.gohere.content.Place
import app.gohere.content.User
import common.Event
import app.local.AppConfigPreferences
import app.option.None
import app.option.Option
import app.option.Options
import app.resource.Resource
import app.resource.ResourceStatus
import review.DraftReviewItem
import app.util.combineLatest
import app.util.distanceTo
import app.util.toOptionalSingle
import geo.LatLng2 as Location
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode

class PlaceDetailViewModel(
    private val initialPlace: Place,
    private val userRepository: UserRepository,
    private val placeRepository: PlaceRepository,
    private val ghiAnalyticsTracker: AnalyticsTracker,
    private val configStore: AppConfigPreferences,
    private val locationRepository: LocationApi,
    private val bucketListRepository: BucketListApi2
) : ViewModel() {

    /**
     * Last combined item. It stays empty until the first combined emission, which is why
     * getCurrentPlace has a fallback.
     */
    private val _place = MutableLiveData<PlaceDetailItem>()
    val placeItem: LiveData<PlaceDetailItem> get() = _place

    private val _status = MutableLiveData<ResourceStatus>()
    val status: LiveData<ResourceStatus> get() = _status

    private val _loggedInStatus = MutableLiveData<Boolean>()
    val loggedIn: LiveData<Boolean> get() = _loggedInStatus

    private val affiliateResultLiveData = MutableLiveData<Event<Resource<DraftReviewItem>>>()
    val affiliateResult: LiveData<Event<Resource<DraftReviewItem>>> get() = affiliateResultLiveData

    init {
        // Created and never used
        MutableLiveData<Any?>(null)
    }

    /**
     * True only when an item exists and the last load succeeded. It is false while loading and
     * after a failed fetch that fell back to initialPlace.
     */
    val bookmarkEnabled: LiveData<Boolean> =
        placeItem.combineLatest(status).map { (placeDetailItem, resourceStatus) ->
            placeDetailItem != null && resourceStatus == ResourceStatus.Success
        }

    private val disposable = CompositeDisposable()
    /**
     * Starts already disposed so the first loadPlace can dispose it unconditionally. Each load
     * replaces it.
     */
    private var placeDisposable: Disposable = Disposables.disposed()

    val uberClientId: String? by lazy(LazyThreadSafetyMode.NONE) { configStore.uberClientId }

    /**
     * Shared by the login LiveData and currentUserObservable. replay(1) gives a late subscriber
     * the last login value, and refCount drops the upstream once nothing is subscribed.
     */
    private val userLoggedInObservable: Observable<Boolean> by lazy {
        userRepository
            .observeLoggedIn()
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()
    }

    private val currentUserObservable: Observable<Option<User>> by lazy {
        // switchMapSingle drops a pending user load when the login state changes, so a stale user
        // never arrives after a logout. Logged out maps to None without any request.
        userLoggedInObservable.switchMapSingle { isLoggedIn ->
            if (isLoggedIn) {
                userRepository.loadCurrentUser()
                    .map { Options.of(it) }
                    .subscribeOn(Schedulers.io())
            } else {
                Single.just(None)
            }
        }
    }

    /**
     * Before the first combined item arrives, this builds one from initialPlace with no distance,
     * user or bucket-list flag.
     */
    private fun getCurrentPlace(): PlaceDetailItem =
        _place.value
            ?: PlaceDetailItem(
                initialPlace,
                uberClientId = uberClientId
            )

    /**
     * This block must stay below the fields it reads. Kotlin runs initializers in declaration
     * order, so moving it up would start loading before _status, disposable and the lazy delegates
     * exist.
     */
    init {
        observeLoginState()
        loadPlace(initialPlace.id)
    }

    fun postAffiliateResult(rating: Int) {
        // Does nothing until the login state is known. When signed out, the error still carries
        // the draft as its data, so the observer keeps the rating.
        val isLoggedIn = loggedIn.value ?: return

        val draftItem = DraftReviewItem.NewFromPlace(getCurrentPlace().place, rating)

        affiliateResultLiveData
            .apply {
                value =
                    if (isLoggedIn) {
                        Event(Resource.success(draftItem))
                    } else {
                        Event(Resource.error(Exception(), draftItem))
                    }
            }
    }

    fun trackAffiliate(affiliateKind: String, actionUrl: String) {
        // Only places that have an affiliate are logged.
        if (getCurrentPlace().place.affiliate != null) {
            ghiAnalyticsTracker.logEvent(
                AnalyticsEvent.Interaction.CtaEvent.AffiliateCtaEvent(affiliateKind, actionUrl)
            )
        }
    }

    fun reloadPlace() = loadPlace(initialPlace.id)

    fun trackPlaceView(place: Place) {
        ghiAnalyticsTracker.logEvent(AnalyticsEvent.Interaction.PlaceDetailEvent(place))
    }

    private fun loadPlace(id: String) {
        // Disposing first stops an earlier load from overwriting the new one's result.
        placeDisposable.dispose()
        // Set synchronously on the calling thread. The later status updates use postValue because
        // they run on the io scheduler.
        _status.value = ResourceStatus.Loading

        val placeSingle =
            placeRepository
                .getPlace(id)
                .doOnSuccess { _status.postValue(ResourceStatus.Success) }
                .onErrorReturn {
                    _status.postValue(ResourceStatus.Error(it))
                    initialPlace
                }
                .toObservable()

        // Location failures become None, which later yields a null distance.
        val userLocationSingle = locationRepository.observeRegion().map { it.center() }
            .toOptionalSingle()
            .onErrorReturnItem(None)
            .toObservable()

        // Merges every bucket list into one set of place ids, and errors count as no lists. For
        // example, lists holding {a, b} and {b} give {a, b}.
        val bucketListsObservable: Observable<Set<String>> =
            bucketListRepository.getBucketLists()
                .onErrorReturnItem(emptyList())
                .map { bucketLists: List<BucketList> ->
                    bucketLists.flatMap { bucketList -> bucketList.placesWithImage.map { it.place } }
                        .toSet()
                }

        // combineLatest emits once every source has emitted, then again whenever any source emits,
        // such as a new user after a login change.
        placeDisposable =
            Observables.combineLatest(
                placeSingle,
                userLocationSingle,
                currentUserObservable,
                bucketListsObservable
            ) {
                    placeResult: Place,
                    currentLocation: Option<Location>,
                    currentUser: Option<User>,
                    currentBucketLists: Set<String> ->
                val distanceFromUser =
                    currentLocation.value?.let { it.distanceTo(placeResult.location) }
                // Example: with the set {a, b}, a place with id b is marked as part of the bucket
                // list.
                val isInBucketList = placeResult.id in currentBucketLists

                PlaceDetailItem(
                    place = placeResult,
                    distanceFromUser = distanceFromUser,
                    uberClientId = uberClientId,
                    currentUser = currentUser.value,
                    isPartOfBucketList = isInBucketList
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { _place.value = getCurrentPlace() }) {
                    _place.value = it
                }
    }

    private fun observeLoginState() {
        // Added to disposable, so this subscription survives reloads and lasts until onCleared.
        disposable += userLoggedInObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { _loggedInStatus.value = it })
    }

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
        placeDisposable.dispose()
    }
}
