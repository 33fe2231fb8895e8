/*
 * Drives a nearby-places map screen by tracking the selected marker card, bottom-sheet state and
 * visible region, and exposing LiveData for camera moves, promoted places and whether the view
 * sits on the user's location. A region change goes through onRegionChanged into
 * loadPromotedPlaces, which reverse-geocodes the region center, drops results for an unchanged
 * locality, fetches promoted places zipped with the current location and publishes them. Rx work
 * subscribes on the io scheduler and delivers on the main thread, where fields and LiveData are
 * written. Each disposable is replaced when its stream restarts, and all four are released in
 * onCleared.
 */
package nearby.map

import android.location.Address
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.analytics.AnalyticsTracker
import app.analytics.MixpanelAnalytics
import app.auth.repo.LocationApi
import app.auth.repo.PlaceRepository
import app.auth.repo.UserApi
import app.gohere.content.CompassBearing
import app.gohere.content.PromotedPlaces
import app.gohere.content.ReviewBasic
import app.gohere.content.User
import app.util.boundsAround
import app.util.combineLatest
import app.util.createMapState
import app.util.distanceTo
import app.util.metersDiagonal
import app.util.moveTowards
import app.util.setEquals
import app.util.toOptionalSingle
import app.option.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava2.filterSome
import com.google.android.material.bottomsheet.BottomSheetBehavior
import common.Event
import geo.LatLng2 as LatLng
import geo.MapMarker
import geo.Region
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import mapui.CardState
import mapui.MapEvent
import actions.ActionModel as PlaceItem
import places.PromotedPlaceGroup
import review.DraftReview
import java.util.Calendar

/**
 * userRepository is not stored as a property; it is only used in init to subscribe to user
 * updates.
 */
class NearbyMapViewModel(
    userRepository: UserApi,
    private val placeRepository: PlaceRepository,
    private val locationRepository: LocationApi,
    private val ghiAnalyticsTracker: AnalyticsTracker,
    private val mapConfig: CardSize
) : ViewModel() {
    /**
     * Last region reported by onRegionChanged; onMarkerClick scales its camera offset by this
     * region's diagonal.
     */
    private var selectedRegion: Region? = null
    private var bounds: LatLng? = null
    private var user: User? = null
    /**
     * Region of the user's current location; onRegionChanged compares its center against the new
     * region to set regionNearby.
     */
    private var lastRegion: Region? = null
    private val bottomSheetHidden = MutableLiveData(false)
    private val mapVisible = MutableLiveData(true)

    /**
     * Starts with an empty id and collapsed, so no marker counts as selected until onMarkerClick
     * runs.
     */
    private val selectedCard =
        MutableLiveData(CardState("", false))
    /**
     * Re-emits the card only while the bottom sheet is hidden; while the sheet is shown, the inner
     * liveData emits nothing and observers keep the last card they received.
     */
    val markerStatus: LiveData<CardState> =
        selectedCard.combineLatest(bottomSheetHidden).switchMap { (card, isBottomSheetHidden) ->
            liveData {
                if (isBottomSheetHidden) emit(card)
            }
        }
    private val reviewedPlace = MutableLiveData<Event<PlaceItem>>()
    /**
     * Only EXPANDED or COLLAPSED is ever assigned, through setBottomSheetState or a
     * promoted-places update.
     */
    var searchMode: Int = BottomSheetBehavior.STATE_EXPANDED
        private set
    private val promotedPlaceGroup = MutableLiveData<PromotedPlaceGroup?>()
    val promotedPlaces: LiveData<PromotedPlaceGroup> =
        promotedPlaceGroup.switchMap { places -> liveData { if (places != null && places.places.isNotEmpty()) emit(places) } }
    /**
     * True only when the group has places, the selected card is not expanded and mapVisible is
     * true; the third destructured value comes from mapVisible.
     */
    val promotedCardVisible: LiveData<Boolean> =
        promotedPlaceGroup.map { it != null && it.places.isNotEmpty() }
            .combineLatest(selectedCard, mapVisible)
            .map { (hasPromotedPlaces, card, isCardHidden) ->
                hasPromotedPlaces && !card.isExpanded && isCardHidden
            }
    val localityName: LiveData<String> = promotedPlaces.map { it.title }
    private val regionNearby = MutableLiveData<Event<Boolean>>()

    private val cameraEvents = MutableLiveData<Event<MapEvent>>()
    val cameraEventsState: LiveData<Event<MapEvent>> get() = cameraEvents
    val reviewedPlaceState: LiveData<Event<PlaceItem>> get() = reviewedPlace
    val regionNearbyState: LiveData<Event<Boolean>> get() = regionNearby

    private val userDisposable: Disposable
    /**
     * Starting as already-disposed lets the first dispose() before resubscribing do nothing.
     */
    private var locationDisposable: Disposable = Disposables.disposed()
    private var regionDisposable: Disposable = Disposables.disposed()
    private var promotedDisposable: Disposable = Disposables.disposed()
    /**
     * Locality of the last address a fetch was started for; isNewLocality compares new addresses
     * against it.
     */
    private var locality: String = ""


    /**
     * Errors from the user stream clear user, which makes addReview return without doing anything.
     */
    init {
        observeRegion()
        userDisposable = userRepository.observeUsers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    user = null
                },
                onNext = {
                    user = it.toNullable()
                })
    }

    private fun loadPromotedPlaces(region: Region) {
        // The repository limit is passed as the search argument and is also the fallback distance
        // below.
        val defaultSearchMode = placeRepository.getPlaceSearchLimit()
        // With bounds at 1000 from the new center and a limit of 5000, 1000 < 5000 makes
        // distanceShrank true; with bounds null the fallback equals the limit and the flag is
        // false.
        val distanceShrank = (bounds?.let {
            it.distanceTo(region.center()).toInt()
        } ?: defaultSearchMode) < defaultSearchMode

        // Disposing first means a slower response for an earlier region cannot overwrite the
        // newest one.
        promotedDisposable.dispose()
        // A failed current-location lookup becomes None, so the zip in fetchPromotedPlaces can
        // still succeed.
        val locationSingle = locationRepository.observeRegion().toOptionalSingle()
            .onErrorReturnItem(None)
        // Geocoding failures become None and filterSome drops them, so the Maybe completes without
        // touching promotedPlaceGroup.
        promotedDisposable = locationRepository.getAddress(region.center())
            .onErrorReturnItem(None)
            .filterSome()
            .filter { address ->
                isNewLocality(distanceShrank, address)
            }.flatMap { address ->
                fetchPromotedPlaces(region, defaultSearchMode, locationSingle, address)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    promotedPlaceGroup.value = null
                    Log.e(
                        NearbyMapViewModel::class.java.simpleName,
                        "Unable to retrieve promoted places ",
                        it
                    )
                },
                onSuccess = {
                    val oldEntries =
                        promotedPlaceGroup.value?.places?.map { it.place.id }?.toSet() ?: setOf()
                    val newEntries = it.places.map { it.place.id }.toSet()
                    // skip the update when the same places are already shown
                    if (newEntries.isEmpty() || !newEntries.setEquals(oldEntries)) {
                        // Resets searchMode to EXPANDED when distance did not shrink and every new
                        // id was already shown; the group is published either way.
                        if (!distanceShrank && newEntries.isNotEmpty() && newEntries.subtract(
                                oldEntries
                            ).isEmpty()
                        ) {
                            searchMode = BottomSheetBehavior.STATE_EXPANDED
                        }
                        promotedPlaceGroup.value = it
                    }
                })
    }

    /**
     * Passes an address when the distance shrank or its locality differs from the stored one.
     */
    private fun isNewLocality(
        distanceShrank: Boolean,
        address: Address
    ) = distanceShrank || address.locality != locality

    private fun fetchPromotedPlaces(
        region: Region,
        searchMode: Int,
        locationSingle: Single<Optional<Region>>,
        address: Address
    ): Maybe<PromotedPlaceGroup> {
        // The stored locality changes when the fetch is built, before its result arrives, so later
        // addresses in the same locality are filtered out.
        locality = address.locality.orEmpty()
        return placeRepository.findPromotedPlace(region.center(), searchMode).zipWith(
            locationSingle
        ).subscribeOn(Schedulers.io()).map { pair ->
            buildPromotedPlaces(pair)
        }.toMaybe()
    }

    /**
     * Each place gets a map state built against the optional current location and is flagged as
     * promoted.
     */
    private fun buildPromotedPlaces(pair: Pair<PromotedPlaces, Optional<Region>>) =
        pair.let { (promotedPlaces, location) ->
            PromotedPlaceGroup(
                promotedPlaces.title,
                promotedPlaces.places.map { it.createMapState(location).copy(isPromoted = true) })
        }

    fun setMapVisible(isVisible: Boolean) {
        mapVisible.value = isVisible
    }

    /**
     * On success, records the location as lastRegion, moves the camera there and reports that the
     * map is at the user's location.
     */
    fun observeCurrentLocation() {
        regionDisposable.dispose()
        regionDisposable = locationRepository.observeRegion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                Log.e(
                    NearbyMapViewModel::class.java.simpleName,
                    "Unable to retrieve current location ",
                    it
                )
            }, onSuccess = {
                lastRegion = it
                cameraEvents.value = Event(MapEvent.MoveTo(it))
                regionNearby.value = Event(true)
            }
            )
    }

    /**
     * Zips the repository's stored region with the current location so both are handled together
     * in a single callback.
     */
    fun observeRegion() {
        locationDisposable.dispose()

        val singleRegion = locationRepository.getRegion()
        val currentLocationRegion =
            locationRepository.observeRegion().toOptionalSingle().onErrorReturnItem(None)

        locationDisposable =
            singleRegion.zipWith(currentLocationRegion).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy { (emit, currentLocation) ->
                    cameraEvents.value = Event(MapEvent.CurrentRegion(emit))
                    lastRegion = currentLocation.toNullable()
                    // True only when the stored region equals the current location; a missing
                    // location yields null, which matches only a null region.
                    regionNearby.value = Event(emit == currentLocation.toNullable())
                }
    }

    /**
     * Any state other than HIDDEN, including COLLAPSED, marks the sheet as shown.
     */
    fun setBottomSheetState(state: Int) {
        bottomSheetHidden.value = state == BottomSheetBehavior.STATE_HIDDEN
        // Logs a drag-down only on a change into COLLAPSED from another recorded mode, not on
        // repeated COLLAPSED states.
        if (state == BottomSheetBehavior.STATE_COLLAPSED && searchMode != state) {
            ghiAnalyticsTracker.logEvent(MixpanelAnalytics.AnalyticsEvent.DragDownSheetEvent)
        }
        // Dragging, settling and hidden states leave searchMode at its previous value.
        if (state == BottomSheetBehavior.STATE_EXPANDED || state == BottomSheetBehavior.STATE_COLLAPSED) {
            searchMode = state
        }
    }

    fun onMarkerClick(marker: MapMarker) {
        // The marker tag must be a PlaceItem; any other tag throws ClassCastException here.
        val placeStyle = marker.tag as PlaceItem
        // Acts when a different place is tapped or the current card is collapsed; tapping the
        // already expanded card does nothing.
        if (placeStyle.place.id != selectedCard.value?.id || selectedCard.value?.isExpanded == false) {
            val prevSelection = selectedCard.value
            // The previous id is kept only if that card was expanded.
            val prevId = if (prevSelection?.isExpanded == true) prevSelection.id else null
            selectedCard.value = CardState(placeStyle.place.id, true, prevId)

            // With no region yet the diagonal falls back to 6000.0; a mapWidth of 1000 and
            // mapScale of 50 would give 6000 / 1000 * 50 = 300 as the southward offset.
            val cornerDistance = selectedRegion?.metersDiagonal ?: 6000.0
            val distance = cornerDistance / mapConfig.mapWidth * mapConfig.mapScale
            val southOf = placeStyle.place.location.moveTowards(CompassBearing.SOUTH, distance)
            cameraEvents.value = Event(
                MapEvent.FitBounds(southOf)
            )
        }
    }

    fun addReview(review: DraftReview, place: PlaceItem) {
        // Without a loaded user no review is built and reviewedPlace is not updated.
        val mUser = user ?: return
        // The review gets an empty id, empty text if none was given and rating 0 if unrated,
        // stamped with the current time.
        val newReview = ReviewBasic(
            "",
            user = mUser,
            text = review.text.orEmpty(),
            rating = review.rating ?: 0,
            date = Calendar.getInstance().time
        )
        // A copy of the place with this review as its last review is emitted once as an Event.
        reviewedPlace.value =
            Event(place.copy(place = place.place.copy(lastReview = newReview)))
    }

    /**
     * Only logs the selection to analytics; no navigation or state change happens here.
     */
    fun openPlaceDetails(placeItem: PlaceItem) {
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.PromotedPlaceSelectedEvent(placeItem.place)
        )
    }

    fun showPlaceRegion(placeItem: PlaceItem) {
        // Places with a category get a tight 150.0 box; others get a 3000.0 box around their
        // location.
        val width = if (placeItem.place.hasCategory) 150.0 else 3000.0
        val region =
            placeItem.place.location.boundsAround(width)
        cameraEvents.value = Event(
            MapEvent.MoveTo(region)
        )
    }

    /**
     * Keeps the selected id but collapses the card and forgets the previous selection.
     */
    fun clearSelection() {
        selectedCard.value = selectedCard.value?.copy(
            isExpanded = false,
            previousId = null
        )
    }

    fun onRegionChanged(region: Region) {
        selectedRegion = region
        // Nearby when the two centers are within 5.0 units of distanceTo; with no lastRegion the
        // result is false.
        regionNearby.value = Event(
            lastRegion?.let { last ->
                last.center().distanceTo(region.center()) <= 5.0
            } == true
        )
        // Promoted places reload on every region change, subject to the locality filter in
        // loadPromotedPlaces.
        loadPromotedPlaces(region)
    }

    /**
     * Disposes every subscription so no callback writes LiveData after the ViewModel is cleared.
     */
    override fun onCleared() {
        userDisposable.dispose()
        locationDisposable.dispose()
        regionDisposable.dispose()
        promotedDisposable.dispose()
        super.onCleared()
    }

    fun openPlaceLink(placeItem: PlaceItem) {
        // Logs nothing when the place has no affiliate or the affiliate has no id.
        val affiliate = placeItem.place.affiliate ?: return
        val type = affiliate.id ?: return
        ghiAnalyticsTracker.logEvent(
            MixpanelAnalytics.AnalyticsEvent.CtaEvent.PromotedPlacesCtaEvent(
                type,
                affiliate.url
            )
        )
    }
}
