/*
 * Hosts the nearby screen: a header with a search field, filter button and map/list toggle sits
 * above a child container whose tabs are switched by a FragNavController. The navigator is built
 * and restored in onCreate, before any view exists. onViewCreated then wires the views and
 * subscribes to NearbyViewModel and to the activity-shared SearchStateViewModel. The view model's
 * searchActive flag drives the screen: each change restyles the header, swaps the visible
 * controls, and pushes or clears a PlaceSearchFragment on the current tab. An optional banner ad
 * is added at the bottom of the layout when an API key exists, and it is refreshed from the
 * current locality.
 */
package nearby2

import app.locality.Locality as Address
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import app.gohere.tanzania.R
import filter.FilterDialogFragment
import common.observeEvent
import app.util.viewBinding
import com.ncapdevi.fragnav.FragNavController
import dev.chrisbanes.insetter.applyInsetter
import nearby.NearbyListFragment
import app.ui.binding.NearbySearchBinding
import nearby.map.NearbyMapFragment
import app.util.addTextChangedAction
import app.util.getThemeColor
import app.util.hideKeyboard
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible
import app.util.setTextIfChanged
import app.util.showKeyboard
import app.util.showToast
import app.gohere.content.PlaceLoadException
import app.resource.ResourceStatus
import placesearch.PlaceSearchFragment
import placesearch.SearchStateViewModel
import nl.selsaren.gohere.ui.common.widgets.MapListToggle
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import banner.BannerAd
import banner.BannerListener
import banner.BannerType
import app.ads.AdFactory

class NearbyFragment : Fragment(R.layout.fragment_nearby) {

    private val nearbyViewModel: NearbyViewModel by viewModel()
    private val searchViewModel: SearchStateViewModel by sharedViewModel()

    /**
     * Mirrors the last searchActive value from the view model; only updateSearchActive writes it,
     * through an observer.
     */
    private var isSearchActive = false

    /**
     * The binder calls requireView(), which throws when no view exists, so first access must
     * happen while the fragment's view is alive.
     */
    private val binding by viewBinding { NearbySearchBinding.bind(requireView()) }
    /**
     * Created on first access, which is initNavigator in onCreate on the main thread, so
     * unsynchronized laziness is enough; it attaches to childFragmentManager and places its tabs
     * in R.id.content.
     */
    private val navigator by lazy(LazyThreadSafetyMode.NONE) {
        FragNavController(childFragmentManager, R.id.content).apply {
            fragmentHideStrategy = 1
            createEager = false
        }
    }
    /**
     * Non-null only after setupAdBanner found an API key; onDestroyView destroys and clears it so
     * a recreated view gets a fresh banner.
     */
    private var adBanner: BannerAd? = null

    private fun updateSearchActive(isSearchActive: Boolean) {
        this.isSearchActive = isSearchActive
    }

    private fun showLocationText(locationText: String?) {
        binding.locationIndication.text = locationText
    }

    private fun updateFilterIndicator(isActive: Boolean) {
        binding.filterActiveIndicator.visibility = if (isActive) View.VISIBLE else View.GONE
    }

    private fun setSearchText(text: String) {
        binding.searchSuggestionsEditText.setTextIfChanged(text)
    }

    private fun loadAd(address: Address) {
        // Nothing to load into until the banner has been set up
        if (adBanner?.adUnitId == null) return
        // Only non-null city and country become parameters. For example, a locality with a city
        // and a null country yields a request with just the city parameter, and with both null
        // neither is added.
        val builder = AdFactory.createRequestBuilder()
        if (address.city != null) {
            builder.addParam("city", address.city)
        }
        if (address.country != null) {
            builder.addParam("country", address.country)
        }
        val payload = builder.build()

        // An empty extras map means there is nothing to target, so the banner is hidden instead of
        // bound.
        if (payload.extras.isEmpty()) {
            adBanner?.view?.visibility = View.GONE
        } else {
            adBanner?.bind(payload)
        }
    }

    private fun setupAdBanner() {
        // Without an API key no banner is created, adBanner stays null, and loadAd returns early
        // on every locality update.
        val key = nearbyViewModel.apiKey

        if (key != null) {
            // A generated id is needed because the ConstraintSet below refers to the new view by
            // id.
            val viewId = ViewCompat.generateViewId()
            val ad = AdFactory.createAdView(requireContext())
            ad.view.id = viewId

            ad.setTitle(key)
            ad.setType(BannerType.BANNER)
            // Both callbacks animate the change with a delayed transition on the root layout: a
            // loaded ad becomes visible, and a height change hides it.
            ad.setListener(object : BannerListener {
                override fun onLoaded() {
                    TransitionManager.beginDelayedTransition(binding.rootLayout)
                    adBanner?.view?.visibility = View.VISIBLE
                }

                override fun onHeightChanged(height: Int) {
                    TransitionManager.beginDelayedTransition(binding.rootLayout)
                    adBanner?.view?.visibility = View.GONE
                }
            })
            // Starts hidden so no empty strip is shown before onLoaded fires.
            ad.view.visibility = View.GONE
            binding.rootLayout.addView(ad.view, ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            // Set layouts positions for ad:
            adBanner = ad
            // The clone must come after addView so the set includes the banner. It pins the banner
            // to the parent bottom and ends the content above it, so the ad takes its own space
            // instead of covering the tabs.
            val set = ConstraintSet().apply {
                clone(binding.rootLayout)
                connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(binding.content.id, ConstraintSet.BOTTOM, viewId, ConstraintSet.TOP)
            }
            set.applyTo(binding.rootLayout)
        } else {
            adBanner?.view?.visibility = View.GONE
        }
        // Registered in both branches; each new locality re-runs loadAd, which does nothing when
        // no banner was set up.
        nearbyViewModel.localityLive.observe(viewLifecycleOwner) { loadAd(it) }
    }

    private fun setupFilterButton() {
        binding.filterButton.setOnClickListener {
            openFilterDialog(it)
        }
    }

    private fun openFilterDialog(anchor: View) {
        val dialog = FilterDialogFragment()
        dialog.show(childFragmentManager, "FilterDialogFragment")
    }

    private fun setupSearchInput() {
        binding.searchSuggestionsEditText.addTextChangedAction { s ->
            searchViewModel.query.value = s.toString()
        }
        binding.searchSuggestionsEditText.setOnFocusChangeListener(::onSearchFocusChanged)
        binding.searchButton.setOnClickListener(::onSearchClicked)
        binding.cancelSearch.setOnClickListener(::onCancelClicked)
    }

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        // Only losing focus matters here; gaining focus does not turn search on, because that
        // happens through the search button.
        if (!hasFocus) {
            nearbyViewModel.setSearchActive(false)
        }
    }

    private fun onSearchClicked(view: View?) {
        nearbyViewModel.setSearchActive(true)
    }

    private fun onCancelClicked(view: View?) {
        nearbyViewModel.setSearchActive(false)
    }

    private fun setupModeToggle() {
        // mode.index selects the tab, so it must match the indexes NearbyPagerAdapter maps to the
        // map and list roots.
        binding.nearbyMaplistToggle.modeChangedListener = { _, mode ->
            nearbyViewModel.setViewMode(mode)
            navigator.switchTab(mode.index)
        }
    }

    private fun applyHeaderStyle(searchActive: Boolean) {
        // If search bar is shown, change colors and draw on top:
        val headerColor: Int
        val headerLift: Float
        val otherLift: Float
        val headerHeight: Int
        val inputBgColor: Int
        // When active, the header gets the navbar color and is lifted, and the content is padded
        // down by the header height so results start below it. When inactive, the header is
        // transparent and flat, the search button and toggle are lifted instead, and top padding
        // is zero so the map or list runs under the header.
        if (searchActive) {
            headerColor = requireContext().getThemeColor(R.attr.colorNavbar)
            // Reads the measured height at call time, so before the first layout pass this is 0.
            headerHeight = binding.nearbyHeader.height
            headerLift = resources.getDimension(R.dimen.elevation_3)
            otherLift = 0f
            inputBgColor = requireContext().getThemeColor(R.attr.colorQuaternary)
        } else {
            headerColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
            headerHeight = 0
            headerLift = 0f
            otherLift = resources.getDimension(R.dimen.elevation_3)
            inputBgColor = requireContext().getThemeColor(android.R.attr.colorBackground)
        }
        binding.apply {
            nearbyHeader.background = ColorDrawable(headerColor)
            nearbyHeader.elevation = headerLift
            searchButton.elevation = otherLift
            nearbyMaplistToggle.setCompatElevation(otherLift)
            content.setPadding(content.paddingLeft, headerHeight, content.paddingRight, content.paddingBottom)
            searchInputContainer.boxBackgroundColor = inputBgColor
            locationIndication.setBackgroundColor(inputBgColor)
        }
    }

    /**
     * Throws ClassCastException if the fragment is hosted by any other activity.
     */
    private fun getHostActivity() = requireActivity() as HomeActivity

    private fun registerBackCallback() {
        // Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (nearbyViewModel.searchActive.value == true) {
                nearbyViewModel.setSearchActive(false)
            } else {
                // Revert back to other fragments
                isEnabled = false
                // Disabling first makes this re-dispatch skip the callback and reach the next
                // handler instead of looping; nothing here enables it again.
                requireActivity().onBackPressed()
            }
        }
    }

    private fun initNavigator(savedInstanceState: Bundle?) {
        navigator.rootFragmentListener = NearbyPagerAdapter()
        // Starts on the map tab and passes the saved state so the navigator can restore what
        // onSaveInstanceState stored.
        navigator.initialize(MapListToggle.Mode.MAP.index, savedInstanceState)
    }

    private fun observeViewModels() {
        nearbyViewModel.errors.observe(viewLifecycleOwner, ::showError)
        // The three observers on searchActive run in registration order for each change: first the
        // flag, then header styling, then control visibility and navigation.
        nearbyViewModel.searchActive.observe(viewLifecycleOwner, ::updateSearchActive)
        nearbyViewModel.searchActive.observe(viewLifecycleOwner, ::applyHeaderStyle)
        nearbyViewModel.searchActive.observe(viewLifecycleOwner) { searchActive: Boolean ->
            if (searchActive) {
                binding.nearbyMaplistToggle.makeGone()
                binding.cancelSearch.makeVisible()
                binding.locationIndication.makeGone()
                binding.searchInputContainer.makeVisible()
                binding.searchSuggestionsEditText.requestFocus()
                binding.searchSuggestionsEditText.showKeyboard()
                binding.filterButton.makeGone()
                // The search screen is pushed onto the current tab's stack with the region centre
                // as its argument, or null when no region is loaded yet.
                navigator.pushFragment(PlaceSearchFragment().apply {
                    val region = nearbyViewModel.regionLive.value
                    arguments = PlaceSearchFragment.createArgs(region?.center())
                })
            } else {
                binding.nearbyMaplistToggle.makeVisible()
                binding.searchInputContainer.makeInvisible()
                binding.locationIndication.makeVisible()
                binding.cancelSearch.makeGone()
                binding.searchSuggestionsEditText.clearFocus()
                binding.searchSuggestionsEditText.hideKeyboard()
                binding.filterButton.makeVisible()
                // Clearing the stack returns the tab to its root fragment, removing any pushed
                // PlaceSearchFragment.
                navigator.clearStack()
            }
        }
        nearbyViewModel.addressLabelLive.observe(viewLifecycleOwner, ::showLocationText)
        nearbyViewModel.placeOpenedLive.observeEvent(viewLifecycleOwner) { place ->
            getHostActivity().showPlaceDetail(place)
        }
        nearbyViewModel.showIndicatorLive.observe(viewLifecycleOwner, ::updateFilterIndicator)
        // Typing writes the query, and this observer writes it back into the field; the round trip
        // only settles if setSearchText leaves identical text untouched.
        searchViewModel.query.observe(viewLifecycleOwner, ::setSearchText)
        searchViewModel.event.observeEvent(viewLifecycleOwner) { resource ->
            when {
                // Only a success carrying data selects a place, and an error shows a toast; any
                // other status is ignored.
                resource.status is ResourceStatus.Success && resource.data != null -> {
                    nearbyViewModel.selectPlace(resource.data)
                }

                resource.status is ResourceStatus.Error -> {
                    showToast(R.string.an_error_occurred)
                }
            }
        }
    }

    private fun showError(e: Throwable) {
        // PlaceLoadException carries a string resource id in reason; other errors show their raw
        // message.
        val message = if (e is PlaceLoadException) getString(e.reason) else e.message
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // Released before super so the banner goes away with the fragment's view; a recreated view
        // builds a new banner in setupAdBanner.
        adBanner?.destroy()
        adBanner = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the navigator's stacks with the fragment state so initNavigator can restore them
        // in the next onCreate.
        navigator.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the header by the status bar inset so its controls sit below the status bar.
        binding.nearbyHeader.applyInsetter {
            type(statusBars = true) { padding() }
        }
        setupAdBanner()
        setupModeToggle()
        setupSearchInput()
        setupFilterButton()
        registerBackCallback()
        observeViewModels()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set up here rather than in onViewCreated, so the navigator is initialized once per
        // fragment instance, not once per view.
        initNavigator(savedInstanceState)
    }

    /**
     * Supplies the two tab roots; any index other than map or list throws
     * IllegalArgumentException.
     */
    private class NearbyPagerAdapter : FragNavController.RootFragmentListener {
        override val numberOfRootFragments: Int = 2

        override fun getRootFragment(index: Int): Fragment {
            return when (index) {
                MapListToggle.Mode.MAP.index -> NearbyMapFragment()
                MapListToggle.Mode.LIST.index -> NearbyListFragment()
                else -> throw IllegalArgumentException()
            }
        }
    }
}
