/*
 * Backs a screen that shows nearby places on a map or in a list, keeping every loaded place in one
 * cache keyed by place id. Map movement enters through onRegionChanged, which either fetches the
 * region from placeRepository or re-filters the cache, and publishPlaces then pushes the visible
 * subset into placeItems. placeItemsLive tags that subset with bucket-list membership. Each
 * login-state emission clears the cache and visitedRegions, and a change of filter group does the
 * same. Repository calls run on the io scheduler, and results are written to LiveData on the main
 * thread. Each request disposes the previous subscription of its kind before starting, so only the
 * latest one delivers.
 */
package nearby2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import actions.ActionModel
import app.auth.repo.BucketListApi2
import app.auth.repo.LocationApi
import app.auth.repo.PlaceRepository
import app.auth.repo.UserApi as UserRepository
import common.Event
import app.livedata.SingleLiveEvent
import geo.LatLng2
import geo.Region
import app.gohere.content.BucketListInfo
import app.gohere.content.PlaceLoadException as MessageException
import app.gohere.content.Place
import app.gohere.content.PlaceFilters
import app.gohere.tanzania.R
import app.local.AppConfigPreferences
import app.locality.ContentState
import app.locality.Locality
import app.resource.Resource
import app.util.centerDistanceTo
import app.util.combineLatest
import app.util.encloses
import app.util.containsPlaceId
import app.util.createMapState
import app.util.metersDiagonal
import app.util.distanceTo
import app.util.latitudeSpan
import app.util.longitudeSpan
import app.util.radiusMeters
import app.util.toOptionalSingle
import app.option.None
import com.gojuno.koptional.rxjava2.filterSome
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlin.LazyThreadSafetyMode.NONE
import nl.selsaren.gohere.ui.common.widgets.MapListToggle

class NearbyViewModel(
        application: Application,
        private val userRepository: UserRepository,
        private val placeRepository: PlaceRepository,
        private val locationRepository: LocationApi,
        private val bucketListRepository: BucketListApi2,
        private val configStore: AppConfigPreferences
) : AndroidViewModel(application) {

    /**
     * Set once the nearest place has been emitted and never reset, so nearestPlace emits at most
     * once per ViewModel.
     */
    private var requested = false
    /**
     * Read by publishPlaces so the selected place stays listed even when its category is filtered
     * out.
     */
    private var selectedPlace: ActionModel? = null

    /**
     * Center of the last successful geocode; while it is null, reverseGeocode runs regardless of
     * region size.
     */
    private var lastRegion: LatLng2? = null

    val apiKey: String? by lazy(NONE) {
        configStore.bannerId
    }

    /**
     * Compared directly with region.metersDiagonal in onRegionChanged; wider regions are not
     * fetched.
     */
    private val searchRadius: Int by lazy(NONE) { configStore.mapRadius }

    // Regions for which the server returned no further places
    private var visitedRegions = listOf<Region>()

    companion object {
    }

    /**
     * Insertion order is kept, so the published list follows load order, and a place loaded again
     * replaces its entry instead of duplicating it.
     */
    private val allPlaces = LinkedHashMap<String, ActionModel>()
    /**
     * Starts as an empty list and is set to an empty list when loading fails.
     */
    private val bucketLists = MutableLiveData<List<BucketListInfo>>(listOf())

    private fun updateVisitedRegions(region: Region) {
        // No region is recorded while any filter is set, because an empty result under
        // filters does not mean the region has no places.
        if (filters != PlaceFilters.empty) return
        // Drops recorded regions that the new region encloses before adding it, so a smaller
        // visited area inside a newly visited larger one is not kept twice.
        val newRegions = visitedRegions
                .filterNot { region.encloses(it) }
                .plus(region)
        visitedRegions = newRegions
    }

    private fun isVisited(region: Region): Boolean {
        // A region counts as visited only if a single recorded region encloses all of it; partial
        // overlaps with several regions do not count.
        return visitedRegions.any { it.encloses(region) }
    }

    // Ids of places already loaded inside the region
    private fun findMatchingPlaces(region: Region): Set<String> {
        // Places marked as part of a bucket list are left out; the resulting ids are passed to
        // findPlaces along with the region.
        return allPlaces
                .filterNot { it.value.isPartOfBucketList }
                .filter { region.contains(it.value.place.location) }
                .map { it.value.place.id }
                .toSet()
    }

    private fun loadPlaceItem(place: Single<Place>): Single<ActionModel> {
        // A failed or empty location becomes None, so the place still loads, just with a null
        // distance.
        val location = locationRepository.observeRegion()
                .toOptionalSingle()
                .onErrorReturnItem(None)
        val results = Singles.zip(place, location)
        return results
                .subscribeOn(Schedulers.io())
                .map { (place, location) ->
                    ActionModel(place, location.toNullable()?.center()?.distanceTo(place.location))
                }
    }

    var filters = PlaceFilters.empty
        private set

    private var placesDisposable = Disposables.disposed()
    private var loginDisposable = Disposables.disposed()
    private var geocodeDisposable = Disposables.disposed()
    private var placeLoadDisposable = Disposables.disposed()
    private var placeDisposable = Disposables.disposed()
    private var bucketListDisposable = Disposables.disposed()

    init {
        observeLogin()
    }

    private fun loadBucketLists() {
        bucketListDisposable.dispose()

        bucketListDisposable = bucketListRepository.getBucketLists()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(listOf())
                .subscribeBy(onNext = {
                    bucketLists.value = it
                })
    }

    /**
     * Runs on every login-state emission, including the first, and resets the cached places,
     * visited regions and published list; bucket lists are loaded only while logged in.
     */
    private fun observeLogin() {
        loginDisposable.dispose()
        loginDisposable = userRepository.observeLoggedIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    isLoggedIn.value = it
                    allPlaces.clear()
                    visitedRegions = listOf()
                    placeItems.value = listOf()
                    if (it) {
                        loadBucketLists()
                    }
                })
    }

    fun selectPlaceById(placeId: String) {
        placeDisposable.dispose()
        // On success the cache entry is marked selected but publishPlaces is not called, so the
        // list refreshes only on the next publish.
        placeDisposable = loadPlaceItem(placeRepository.getPlace(placeId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({
                    placeResult.value = Event(Resource.error(it))
                }, {
                    // The cache stores the selected copy, while placeResult receives the
                    // unmodified item.
                    allPlaces[it.place.id] = it.copy(isSelected = true)
                    placeResult.value = Event(Resource.success(it))
                })

    }

    fun setFilters(filters: PlaceFilters) {
        // Cached places are dropped only when the group changes; other filter changes keep the
        // cache and refetch the current region.
        if (filters.group != this.filters.group) {
            allPlaces.clear()
            visitedRegions = listOf()
        }
        this.filters = filters
        showIndicator.value = filters != PlaceFilters.empty
        region.value?.let {
            fetchPlaces(it)
        }
    }

    private val placeItems = MutableLiveData<List<ActionModel>>()
    fun setViewMode(newModel: MapListToggle.Mode) {
        viewMode.value = newModel
    }

    fun setSelectedPlace(place: ActionModel?) {
        selectedPlace = place
    }

    /**
     * In list mode an always-open place is opened directly and is neither cached nor marked
     * selected; in every other case it becomes the selected item.
     */
    fun selectPlace(place: Place) {
        placeDisposable.dispose()
        placeDisposable = loadPlaceItem(Single.just(place))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({
                    errorSubject.value = MessageException(R.string.an_error_occurred, it)
                }, {
                    if (place.isAlwaysOpen && viewMode.value == MapListToggle.Mode.LIST) {
                        placeOpened.value = Event(it.place)
                    } else {
                        selectedItem.value = Event(it)
                        allPlaces[it.place.id] = it.copy(isSelected = true)
                        placeResult.value = Event(Resource.success(it))
                    }
                    // Runs on success in either branch, clearing the indicator after a selection.
                    setIndicator(false)
                })
    }

    override fun onCleared() {
        loginDisposable.dispose()
        bucketListDisposable.dispose()
        placesDisposable.dispose()
        geocodeDisposable.dispose()
        placeLoadDisposable.dispose()
        placeDisposable.dispose()
        super.onCleared()
    }

    /**
     * An empty result marks the region as visited (only when no filters are set), a non-empty one
     * is merged into the cache, and either way the list is republished. Errors go to errorSubject.
     */
    private fun fetchPlaces(region: Region) {
        placesDisposable.dispose()
        val ids = findMatchingPlaces(region)
        val location = locationRepository.observeRegion()
                .toOptionalSingle().onErrorReturnItem(None)
        val places = Singles.zip(placeRepository.findPlaces(region.center(), region.radiusMeters, ids, filters), location)
        placesDisposable = places
                .subscribeOn(Schedulers.io())
                .map { (places, location) ->
                    places.map {
                        it.createMapState(location)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = {
                    if (it.isNullOrEmpty()) {
                        updateVisitedRegions(region)
                    } else {
                        allPlaces.putAll(it.associateBy { it.place.id })
                    }
                    publishPlaces()
                }, onError = errorSubject::setValue)
    }

    fun setIndicator(value: Boolean) {
        indicator.value = Event(value)
    }

    // Places inside the current region that match the category filter; the selected place is always kept
    private fun publishPlaces() {
        // If no region has been set yet, nothing passes this filter and the state becomes Empty.
        val items = allPlaces.values
                .asSequence()
                .filter { regionLive.value?.contains(it.place.location) ?: false }
                .filter {
                    // With no category filter every place passes; otherwise only matching
                    // categories pass, plus the cached entry flagged as selected whose id matches
                    // selectedPlace.
                    filters.categories.isEmpty() ||
                            it.place.category in filters.categories ||
                            (it.isSelected && it.place.id == selectedPlace?.place?.id)
                }
                .toList()
        placeItems.value = items
        contentState.value = if (items.isEmpty()) ContentState.Empty else ContentState.Content
    }

    fun updatePlaces(placeItems: List<ActionModel>) {
        val ids = placeItems.map { it.place.id }.toHashSet()
        // Given items replace their cache entries and land at the end of the insertion order; all
        // other cached places are kept.
        val updatedPlaces = allPlaces.filterKeys { it !in ids } + placeItems.associateBy { it.place.id }
        allPlaces.clear()
        allPlaces.putAll(updatedPlaces)
        publishPlaces()
    }

    /**
     * The new region is stored before deciding, so publishPlaces filters against it. Suppose the
     * cache is non-empty, searchRadius is 20000, and the diagonal grows from 4500 to 5000 with a
     * 3000 m center shift. The region is unvisited, so the checks are 3000 > 10000 and 500 > 1000,
     * both false, and the cache is just republished. A 12000 m shift would trigger a fetch.
     */
    fun onRegionChanged(region: Region) {
        val currentRegion = regionLive.value
        this.region.value = region
        // Reload unless the region is out of range, already visited or barely moved
        val shouldFetchPoints = if (currentRegion == null || allPlaces.isEmpty()) true else {
            val diagonal = region.metersDiagonal
            val mapRadius = searchRadius
            // Regions with a diagonal under 1000 or above searchRadius, or already visited, are
            // never fetched here.
            if (diagonal > mapRadius || diagonal < 1000 || isVisited(region)) false else {
                val centerShift = region.centerDistanceTo(currentRegion)
                val diagonalChange = Math.abs(currentRegion.metersDiagonal - diagonal)
                centerShift > 10000 || diagonalChange > 1000
            }
        }
        if (shouldFetchPoints) fetchPlaces(region)
        else publishPlaces()
        reverseGeocode()
    }

    private fun reverseGeocode() {
        // Uses the region onRegionChanged has just stored.
        val region = this.regionLive.value ?: return
        val center = region.center()
        // Geocode the first time and afterwards only while both spans stay within 0.25
        if (lastRegion == null || !(region.longitudeSpan > 0.25) && !(region.latitudeSpan > 0.25)) {
            geocodeDisposable.dispose()
            val geocode = locationRepository
                    .getAddress(center)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturnItem(None)

            // filterSome drops None, so errors and missing addresses leave the label and locality
            // unchanged.
            geocodeDisposable = geocode
                    .filterSome()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onSuccess = {
                        lastRegion = center
                        addressLabel.value = listOf(
                                it.locality
                                        .takeIf { !it.isNullOrBlank() },
                                it.countryName
                                        .takeIf { !it.isNullOrBlank() }
                        )
                                .filterNotNull()
                                .joinToString(", ")
                        this.locality.value = Locality(it.locality?.lowercase(Locale.US), it.countryCode?.lowercase(Locale.US))
                    })
        }
    }

    private val isLoggedIn = MutableLiveData<Boolean>()
    val isLoggedInLive: LiveData<Boolean>
        get() = isLoggedIn
    private val errorSubject = SingleLiveEvent<Throwable>()
    val errors: LiveData<Throwable> = errorSubject
    private val addressLabel = MutableLiveData<String>()
    val addressLabelLive: LiveData<String>
        get() = addressLabel
    private val locality = MutableLiveData<Locality>()
    val localityLive: LiveData<Locality>
        get() = locality.distinctUntilChanged()

    /**
     * Event used for single item resources
     **/
    private val placeResult = MutableLiveData<Event<Resource<ActionModel>>>()
    val placeResultLive: LiveData<Event<Resource<ActionModel>>> = placeResult

    private val contentState = MutableLiveData<ContentState>()
    val contentStateLive: LiveData<ContentState> = contentState.distinctUntilChanged()

    private val region = MutableLiveData<Region?>(null)

    val regionLive: LiveData<Region?> = region

    private val indicator = MutableLiveData<Event<Boolean>>(Event(false))

    val indicatorLive: LiveData<Event<Boolean>> = indicator

    private val placeOpened = MutableLiveData<Event<Place>>()

    val placeOpenedLive: LiveData<Event<Place>> = placeOpened

    private val showIndicator = MutableLiveData(false)

    /**
     * Shows the indicator while any filter is set, unless the latest indicator event holds true.
     */
    val showIndicatorLive: LiveData<Boolean> = showIndicator
            .combineLatest(indicatorLive)
            .map { (show, ind) ->
                show && !ind.peekContent()
            }

    private val viewMode = MutableLiveData(MapListToggle.Mode.MAP)

    private val searchActiveState = MutableLiveData(false)
    val searchActive: LiveData<Boolean> = searchActiveState.distinctUntilChanged()

    fun setSearchActive(active: Boolean) {
        searchActiveState.value = active
    }

    private val selectedItem = MutableLiveData<Event<ActionModel>>()
    val selectedItemLive: LiveData<Event<ActionModel>> = selectedItem

    /**
     * The list shows in LIST mode, or in any mode while the latest indicator event holds true.
     */
    val listVisible = viewMode
            .combineLatest(indicatorLive)
            .map { (viewMode: MapListToggle.Mode, event: Event<Boolean>) ->
                viewMode == MapListToggle.Mode.LIST || event.peekContent()
            }

    /**
     * Bucket-list membership is recomputed for every place whenever the published places or the
     * bucket lists change.
     */
    val placeItemsLive: LiveData<List<ActionModel>> = placeItems
            .distinctUntilChanged()
            .combineLatest(bucketLists)
            .map { (places, bucketLists) ->
                places.map {
                    it.copy(isPartOfBucketList = bucketLists.containsPlaceId(it.place.id))
                }
            }

    // Emits the closest place once, on the first non-empty list
    val nearestPlace = placeItemsLive.switchMap { places: List<ActionModel> ->
        liveData {
            // Places with a null distance are ignored. If all are null, Event(null) is emitted,
            // and requested is still set, so no later list emits.
            if (!requested && !places.isEmpty()) {
                requested = true
                val minPlaceDistance = places
                        .filter { it.distance != null }
                        .minByOrNull { it.distance!! }
                val event = Event(minPlaceDistance)
                emit(event)
            }
        }
    }
}
