/*
 * Shows nearby places on a map with one marker per place, a place card for the selected marker, a
 * promoted-places carousel and a bottom sheet. The map is created in onCreate only when the
 * services check passes. A MapController is built with this fragment as the ready callback, and
 * onMapReady then configures the map and starts the map observers. Marker taps, map taps and
 * carousel picks go to the view models. The markerStatus they emit drives marker icons and shows
 * or hides the card, with markerMap, keyed by place id, as the shared state. Camera-idle bounds
 * and location-permission results flow back into the view models.
 */
package nearby.map

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import app.availability.ApiAvailabilityHelper
import app.feed.actions.ActionAdapter
import app.feed.actions.ItemAction
import app.gohere.tanzania.R
import app.resource.ResourceStatus
import app.review.create.CreateReviewContract
import ui.image.PeekPageTransformer
import app.util.autoCleared
import bindings.fragmentViewBinding
import common.observeEvent as observeBy
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import location.DeviceLocationSource
import mapui.MapEvent
import mapui.CardState as PlaceStatus
import geo.MapController as MapClient
import geo.LatLng2 as MapLatLng
import geo.Region as MapLatLngBounds
import geo.MapMarker
import maps.bounds.MapModelFactory
import nearby2.NearbyViewModel
import app.ui.binding.FragmentNearbyMapBinding
import app.ui.binding.ItemPlaceBinding
import nl.selsaren.gohere.ui.home.HomeActivity
import app.places.ui.PlaceViewHolder
import actions.ActionModel as PlaceItem
import review.DraftReview as CreatedReview
import review.DraftReviewItem as WriteReview
import org.koin.androidx.viewmodel.ext.android.getViewModel
import status.AvailabilityStatus as ServicesAvailability
import utils.MarkerIconLoader
import app.util.addStateCallback
import utils.hasPendingEvent
import app.util.hasPermissions
import utils.onTransitionEnd
import app.util.showPermissionRationale
import app.util.openCustomTab
import app.util.showDialog
import app.util.showToast
import utils.toMarkerIcon

class NearbyMapFragment : Fragment(R.layout.fragment_nearby_map),
  MapLoader.MapReadyCallback {

  /**
   * Stays null when the services check fails, and observeMapState then returns without registering
   * any map observers.
   */
  private var mapController: MapController? = null
  /**
   * Assigned only after onMapReady has set up listeners and camera, so every callback that needs
   * the map null-checks it and skips until then.
   */
  private var googleMap: MapClient? = null
  /**
   * Holds the location-permission subscriptions and is disposed in onDestroy, not when the view is
   * destroyed.
   */
  private val disposables = CompositeDisposable()

  /**
   * onBindingCleared empties the place card when the view binding is cleared, so the reused place
   * item view is no longer held by the old card.
   */
  private val binding by fragmentViewBinding<FragmentNearbyMapBinding>(::onBindingCleared) {
    FragmentNearbyMapBinding.bind(requireView())
  }

  /**
   * Both view models are resolved from the parent fragment, so their state is scoped to the parent
   * fragment rather than to this fragment.
   */
  private val placesViewModel by lazy(LazyThreadSafetyMode.NONE) {
    requireParentFragment().getViewModel<NearbyViewModel>()
  }
  private val nearbyViewModel by lazy(LazyThreadSafetyMode.NONE) {
    requireParentFragment().getViewModel<NearbyMapViewModel>()
  }

  /**
   * Inflated with mapRootLayout only to get layout params and not attached. Whether its itemView
   * has a parent is used throughout as the test for "card is showing".
   */
  private val placeItemViewHolder by autoCleared {
    val view = ItemPlaceBinding.inflate(layoutInflater, binding.mapRootLayout, false)
    PlaceViewHolder(view, ::navigateToPlaceDetail, ::onCreateReview, homeActivity::savePlaceToBucketList)
  }

  /**
   * Place id to marker, with at most one marker per id: addMarker removes any existing marker for
   * the id before storing the new one.
   */
  private val markerMap = HashMap<String, MapMarker>()
  /**
   * Ten percent of the screen width, used as the padding for bounds camera updates; a 1080 px wide
   * screen gives 108.
   */
  private val markerWidth
      by lazy(LazyThreadSafetyMode.NONE) { (resources.displayMetrics.widthPixels * .1f).toInt() }
  private val homeActivity: HomeActivity
    get() {
      return requireActivity() as HomeActivity
    }

  /**
   * Every bottom-sheet state change is pushed to the view model as soon as the behaviour is first
   * used.
   */
  private val bottomSheetBehavior by autoCleared {
    BottomSheetBehavior.from(binding.bottomSheet).apply {
      addStateCallback {
        nearbyViewModel.setBottomSheetState(it)
      }
    }
  }

  /**
   * Registered as a field initializer because activity-result launchers must be registered before
   * the fragment is started.
   */
  private val reviewLauncher = registerForActivityResult(
    CreateReviewContract(),
    ::onReviewCreated
  )

  /**
   * Picking a carousel item adds a selected marker and opens its details; affiliate taps open the
   * link; any other action is ignored.
   */
  private val carouselAdapter by lazy {
    ActionAdapter { item, action ->
      when (action) {
        ItemAction.PLACE_SELECTED -> {
          showPlaceOnMap(item)
          nearbyViewModel.openPlaceDetails(item)
        }
        ItemAction.AFFILIATE_OPENED -> openAffiliateLink(item)
        else -> {
          // no op
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initMapFragment()
  }

  /**
   * On failure only the error dialog is shown; no map fragment is added and mapController stays
   * null.
   */
  private fun initMapFragment() {
    val result = ApiAvailabilityHelper.checkAvailability(requireContext())
    if (result != ServicesAvailability.SUCCESS) {
      onPlayServicesError(result)
    } else {
      val mapModels = MapModelFactory.createMapFragment(requireContext())
      childFragmentManager
        .beginTransaction()
        .replace(R.id.map_content, mapModels.getFragment())
        .commit()
      mapController = MapController(this, mapModels, this)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupRecenterButton()
    observeViewModel()
    setupCarousel()
  }

  /**
   * Listeners, style and the initial camera are set before the map is stored, so observers
   * registered afterwards see a fully configured map.
   */
  override fun onMapReady(googleMap: MapClient) {
    with(googleMap.uiSettings) {
      setCompassEnabled(false)
      setZoomControlsEnabled(true)
    }
    googleMap.setMapStyle(requireContext(), R.raw.map_style)
    googleMap.setOnMarkerClickListener(this::onMarkerClick)
    googleMap.setOnMapClickListener(this::onMapClick)
    googleMap.setOnPoiClickListener(placesViewModel::selectPlaceById)
    googleMap.setOnCameraIdleListener { onCameraIdle(googleMap) }
    // Restores the last known region without animation, if one exists.
    val bounds = placesViewModel.regionLive.value
    if (bounds != null) {
      moveCamera(googleMap, bounds, animate = false)
    }
    googleMap.setLocationSource(DeviceLocationSource(requireContext()))
    setupLocateButton()
    this.googleMap = googleMap
    observeMapState()
    val context = requireContext()
    if (context.hasPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)) {
      updateLocationUi(true)
    } else {
      requestLocationPermission()
    }
  }

  private fun observeMapState() {
    val controller = mapController ?: return
    nearbyViewModel.cameraEventsState
      .observeBy(controller) { event ->
        googleMap?.let { handleMapEvent(it, event) }
      }
    placesViewModel.placeItemsLive
      .observe(controller) { places ->
        onPlaceResult(places)
      }
    placesViewModel.selectedItemLive
      .observeBy(controller) { item ->
        val mapView = googleMap ?: return@observeBy
        // isHideable is true only while the promoted sheet is not visible, so a selected marker is
        // added only in that state.
        if (item != null && bottomSheetBehavior.isHideable) {
          addMarker(mapView, item, isSelected = true)
        }
      }
    nearbyViewModel.markerStatus
      .observe(controller) { status ->
        onPlaceStatusChanged(status)
      }
  }

  /**
   * Markers are added and stale ones removed, then the card is rebound if the place matching the
   * current marker status is still in the list.
   */
  private fun onPlaceResult(
    places: List<PlaceItem>
  ) {
    googleMap?.also { mapView ->
      addMarkers(mapView, places)
      updateMarkers(places)
    }
    val selectedItem = places.firstOrNull { it.place.id == nearbyViewModel.markerStatus.value?.id }
    if (selectedItem != null) {
      placeItemViewHolder.bind(selectedItem)
    }
  }

  /**
   * Example: markers for {a, b, c} and new ids {b, c, d} give a stale set {a}. The selection is
   * cleared first, while the card still shows a, and then marker a is removed from the map and
   * from markerMap.
   */
  private fun updateMarkers(items: List<PlaceItem>) {
    val newIds = items.map { it.place.id }.toSet()
    val markersToRemove = markerMap.keys.toHashSet().apply { removeAll(newIds) }
    removeStaleMarkers(markersToRemove)
    markersToRemove.forEach { id ->
      markerMap.remove(id)?.remove()
    }
  }

  private fun removeStaleMarkers(staleIds: Set<String>) {
    // A parent means the card is currently displayed.
    if (placeItemViewHolder.itemView.parent != null) {
      val item = placeItemViewHolder.getItem()
      if (item != null && (item.place.id in staleIds)) {
        nearbyViewModel.clearSelection()
      }
    }
  }

  /**
   * Rebinds on every call, but only attaches and animates when the card is not already shown. It
   * anchors the card's bottom to the button container so the card slides into view, and the map is
   * reported hidden once the transition ends.
   */
  private fun showPlaceCard(item: PlaceItem) {
    placeItemViewHolder.bind(item)
    if (placeItemViewHolder.itemView.parent == null) {
      (placeItemViewHolder.itemView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
        setMargins(0, 0, 0, 0)
      }
      placeItemViewHolder.itemView.elevation = 0f
      TransitionManager.beginDelayedTransition(binding.mapRootLayout, AutoTransition().onTransitionEnd {
        nearbyViewModel.setMapVisible(false)
      })
      val placeCardLayoutParams = (binding.placeCard.layoutParams as ConstraintLayout.LayoutParams).apply {
        bottomToBottom = binding.buttonContainer.id
        topToBottom = ConstraintSet.UNSET
      }
      binding.placeCard.layoutParams = placeCardLayoutParams
      binding.placeCard.addView(placeItemViewHolder.itemView)
    }
  }

  /**
   * Acts only if the item view sits in placeCard. The view is removed at the end of the transition
   * so it can animate out, and the card is re-anchored below the button container.
   */
  private fun hidePlaceCard() {
    if (placeItemViewHolder.itemView.parent == binding.placeCard) {
      TransitionManager.beginDelayedTransition(binding.mapRootLayout, ChangeBounds().onTransitionEnd {
        binding.placeCard.removeAllViews()
        nearbyViewModel.setMapVisible(true)
      })
      binding.placeCard.updateLayoutParams {
        (this as ConstraintLayout.LayoutParams).apply {
          bottomToBottom = ConstraintSet.UNSET
          topToBottom = binding.buttonContainer.id
        }
      }
    }
  }

  private fun observeViewModel() {
    // isHideable is set at once, while the state and visibility changes are posted to the root
    // view. A visible sheet returns to the view model's searchMode state and a hidden one goes to
    // STATE_HIDDEN.
    nearbyViewModel.promotedCardVisible.observe(viewLifecycleOwner) { sheetVisible ->
      bottomSheetBehavior.isHideable = !sheetVisible
      binding.root.post {
        bottomSheetBehavior.state =
          if (sheetVisible) nearbyViewModel.searchMode else BottomSheetBehavior.STATE_HIDDEN
        binding.bottomSheet.isVisible = sheetVisible
      }
    }

    val placeLive = placesViewModel.placeResultLive
    // Any non-success result, including a success with null data, shows an error toast; a success
    // is silently dropped while the map is not ready.
    placeLive.observeBy(viewLifecycleOwner) { result ->
      if (result.status is ResourceStatus.Success && result.data != null) {
        val mapView = googleMap ?: return@observeBy
        addMarker(mapView, result.data, isSelected = true)
      } else {
        showToast(R.string.an_error_occurred)
      }
    }
    nearbyViewModel.regionNearbyState.observeBy(viewLifecycleOwner) { hasPlaces ->
      val icon = if (hasPlaces) R.drawable.ic_compass else R.drawable.ic_compass_outline
      binding.nearbyMapMyLocation.setImageResource(icon)
    }
    // Re-tags the existing marker with the reviewed item and reselects it through the view model;
    // ids without a marker are ignored.
    nearbyViewModel.reviewedPlaceState.observeBy(viewLifecycleOwner) {
      val marker = markerMap[it.place.id] ?: return@observeBy
      marker.setTag(it)
      markerMap[it.place.id] = marker
      nearbyViewModel.onMarkerClick(marker)
    }
    // Promoted places feed both the carousel and the places view model.
    nearbyViewModel.promotedPlaces.observe(viewLifecycleOwner) { places ->
      carouselAdapter.submitList(places.places)
      placesViewModel.updatePlaces(places.places)
    }
    nearbyViewModel.localityName
      .observe(viewLifecycleOwner, binding.promotedListTitle::setText)
    placesViewModel.selectedItemLive.observeBy(viewLifecycleOwner, nearbyViewModel::showPlaceRegion)
  }

  private fun setupCarousel() {
    binding.viewpager.apply {
      adapter = carouselAdapter
      // Keeps two pages on each side built so the 0.9 peek transformer can show neighbouring
      // cards.
      offscreenPageLimit = 2
      setPageTransformer(PeekPageTransformer(0.9f))
    }
  }

  private fun setupRecenterButton() {
    // Despite the setup method's name, this button only triggers the activity's login check.
    binding.nearbyMapAddReview.setOnClickListener {
      homeActivity.ensureLoggedIn()
    }
  }

  private fun setupLocateButton() {
    binding.nearbyMapMyLocation.setOnClickListener {
      nearbyViewModel.observeCurrentLocation()
    }
  }

  /**
   * The list index becomes the z-index, so later items draw above earlier ones. An item is
   * selected only when the current status is expanded and its id matches.
   */
  private fun addMarkers(
    map: MapClient,
    promotedList: List<PlaceItem>
  ) {
    promotedList.forEachIndexed { index, item ->
      val status = nearbyViewModel.markerStatus.value
      val isSelected = status != null && status.isExpanded && status.id == item.place.id
      addMarker(map, item, isSelected, index)
    }
  }

  private fun navigateToPlaceDetail(actionModel: PlaceItem) {
    homeActivity.showPlaceDetail(actionModel.place)
  }

  /**
   * Does nothing when the place has no affiliate; otherwise it records the open and then shows the
   * affiliate URL in a custom tab.
   */
  private fun openAffiliateLink(item: PlaceItem) {
    item.place.affiliate?.also {
      nearbyViewModel.openPlaceLink(item)
      requireActivity().openCustomTab(it.url)
    }
  }

  /**
   * Places without a category get no marker. The icon loads in a callback that replaces any marker
   * already stored for the id. The z-index is 9000 for promoted items, else the given index, e.g.
   * 3. A selected marker is reported as clicked so the view model expands it.
   */
  private fun addMarker(
    map: MapClient,
    item: PlaceItem,
    isSelected: Boolean = false,
    zIndex: Int = 1
  ) {
    val category = item.place.category ?: return
    MarkerIconLoader.load(requireContext(), category, isSelected, item.isPromoted) { markerIcon ->
      markerMap[item.place.id]?.remove()
      val icon = markerIcon.toMarkerIcon()
      val options = MapModelFactory.createMarkerOptions()
        .position(item.place.location)
        .title(item.place.id)
        .icon(icon)
        .zIndex(if (item.isPromoted) 9000 else zIndex)
        .visible(true)
      val marker = map.addMarker(options)?.apply { setTag(item) }
      if (marker != null) {
        markerMap[item.place.id] = marker
      }
      if (marker != null && isSelected) {
        nearbyViewModel.onMarkerClick(marker)
      }
    }
  }

  private fun handleMapEvent(map: MapClient, event: MapEvent) {
    // CurrentRegion jumps to the region, MoveTo animates to it, and FitBounds animates to a point
    // while keeping the current zoom.
    when (event) {
      is MapEvent.CurrentRegion ->
        moveCamera(map, event.region, animate = false)
      is MapEvent.MoveTo ->
        moveCamera(map, event.region, animate = true)
      is MapEvent.FitBounds ->
        animateToLocation(map, event.location)
    }
  }

  private fun animateToLocation(map: MapClient, location: MapLatLng) {
    map.animateCamera(MapModelFactory.createCameraUpdates().newLatLngZoom(location, map.zoom))
  }

  private fun moveCamera(map: MapClient, bounds: MapLatLngBounds, animate: Boolean) {
    val update = MapModelFactory.createCameraUpdates().newLatLngBounds(bounds, markerWidth)
    if (animate) {
      map.animateCamera(update)
    } else {
      map.moveCamera(update)
    }
  }

  private fun onCreateReview(review: WriteReview) {
    reviewLauncher.launch(review)
  }

  private fun onPlaceStatusChanged(status: PlaceStatus) {
    // A status whose id has no marker only hides the card.
    if (markerMap.containsKey(status.id)) {
      val marker = markerMap[status.id]!!
      val item = marker.tag as PlaceItem
      // The previous marker is looked up before any icon changes. Its icon is reset last, and it is
      // skipped when the previous and current ids are the same, so the current marker keeps its
      // state.
      val previousMarker = status.previousId?.takeIf { it != status.id }?.let { markerMap[it] }
      updateMarkerIcon(marker, status.isExpanded)
      if (status.isExpanded) {
        showPlaceCard(marker.tag as PlaceItem)
        placesViewModel.setSelectedPlace(item)
      } else {
        placesViewModel.setSelectedPlace(null)
        hidePlaceCard()
      }
      if (previousMarker != null) {
        updateMarkerIcon(previousMarker, false)
      }
    } else {
      hidePlaceCard()
    }
  }

  /**
   * The icon loads in a callback and is applied only if a marker is still registered for the place
   * id when it arrives.
   */
  private fun updateMarkerIcon(marker: MapMarker, isSelected: Boolean) {
    val item = marker.tag as? PlaceItem ?: return
    val category = item.place.category ?: return
    MarkerIconLoader.load(requireContext(), category, isSelected, item.isPromoted) {
      if (markerMap.containsKey(item.place.id)) {
        marker.setIcon(it.toMarkerIcon())
      }
    }
  }

  /**
   * A null result means no review was returned; reviews for places without a marker are ignored.
   */
  private fun onReviewCreated(review: CreatedReview?) {
    if (review == null) return
    val marker = markerMap[review.placeId] ?: return
    val place = marker.tag as PlaceItem
    nearbyViewModel.addReview(review, place)
  }

  private fun showPlaceOnMap(item: PlaceItem) {
    val mapView = googleMap ?: return
    addMarker(mapView, item, isSelected = true)
  }

  /**
   * Returns true in every case, including a null marker, marking the click as handled.
   */
  private fun onMarkerClick(marker: MapMarker?): Boolean {
    if (marker != null) {
      nearbyViewModel.onMarkerClick(marker)
    }
    return true
  }

  override fun onDestroy() {
    disposables.dispose()
    super.onDestroy()
  }

  /**
   * The map's built-in location button stays off; the fragment's own button shows when location is
   * on, and the unavailable button shows when it is off.
   */
  @SuppressLint("MissingPermission")
  private fun updateLocationUi(isVisible: Boolean) {
    googleMap?.setMyLocationEnabled(isVisible)
    googleMap?.uiSettings?.setMyLocationButtonEnabled(false)
    binding.locationUnavailableButton.isVisible = !isVisible
    binding.nearbyMapMyLocation.isVisible = isVisible
  }

  private fun onMapClick(
    latLng: MapLatLng
  ) {
    nearbyViewModel.clearSelection()
  }

  private fun onCameraIdle(map: MapClient) {
    // Skip while a camera event is still pending
    if (nearbyViewModel.cameraEventsState.hasPendingEvent()) return
    // Reports the visible bounds to both view models after dropping a selection that has left the
    // view.
    val bounds = map.projection.visibleRegion.getLatLngBounds()
    clearSelectionIfOutside(bounds)
    placesViewModel.onRegionChanged(bounds)
    nearbyViewModel.onRegionChanged(bounds)
  }

  private fun clearSelectionIfOutside(bounds: MapLatLngBounds) {
    // Returns before touching the auto-cleared view holder when there is no view.
    if (view == null) return
    if (placeItemViewHolder.itemView.parent != null) {
      val item = placeItemViewHolder.getItem()
      if (item != null && !bounds.contains(item.place.location)) {
        nearbyViewModel.clearSelection()
      }
    }
  }

  private fun onPlayServicesError(googleApiAvailability: ServicesAvailability) {
    // Maps each known availability status to its message; any other status gets the unknown-issue
    // text. The positive button starts the resolution prompt.
    val dialogMessage = when (googleApiAvailability) {
      ServicesAvailability.SERVICE_MISSING ->
        R.string.common_google_play_services_install_text
      ServicesAvailability.SERVICE_UPDATING ->
        R.string.common_google_play_services_updating_text
      ServicesAvailability.SERVICE_VERSION_UPDATE_REQUIRED ->
        R.string.common_google_play_services_update_text
      ServicesAvailability.SERVICE_DISABLED ->
        R.string.common_google_play_services_enable_text
      else -> R.string.common_google_play_services_unknown_issue
    }
    requireActivity().showDialog(
      title = getString(R.string.common_google_play_services_notification_ticker),
      message = getString(dialogMessage, getString(R.string.app_name)),
      negative = getString(R.string.cancel),
      buttonPositive = getString(R.string.resolve)
    ) { dialog, _ ->
      openLocationSettings()
      dialog.dismiss()
    }
  }

  private fun openLocationSettings() {
    ApiAvailabilityHelper.promptResolution(requireActivity())
  }

  private fun requestLocationPermission() {
    // Requests both location permissions as one combined result, delivered on the main thread.
    disposables += RxPermissions(this)
      .requestEachCombined(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeBy(
        onError = {
          Log.e(NearbyMapFragment::class.java.simpleName, "An error occurred while retrieving location permission")
        },
        onNext = { result ->
          when {
            // Granted: enables location UI and starts observing the region.
            result.granted -> {
              updateLocationUi(true)
              nearbyViewModel.observeRegion()
            }
            // Denied but a rationale can still be shown: the unavailable button asks again.
            result.shouldShowRequestPermissionRationale -> {
              updateLocationUi(false)
              binding.locationUnavailableButton.setOnClickListener {
                requestLocationPermission()
              }
            }
            else -> {
              // Denied with no rationale available: the unavailable button shows a permission
              // rationale through the activity instead of requesting again.
              updateLocationUi(false)
              binding.locationUnavailableButton.setOnClickListener {
                requireActivity().showPermissionRationale(
                  permission = ACCESS_FINE_LOCATION,
                  msg = getString(R.string.please_enable_location_permission)
                )
              }
            }
          }
        }
      )
  }

  private fun onBindingCleared(binding: FragmentNearbyMapBinding?) {
    // Detaches the place item view so it has no parent when a new view is created.
    binding?.placeCard?.removeAllViews()
  }
}
