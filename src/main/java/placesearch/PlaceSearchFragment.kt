/*
 * Shows place search results and search-history suggestions in one list, driven by a query held in
 * the activity-scoped SearchStateViewModel. Each change to that query is passed to
 * PlaceSearchViewModel2.search. The view model's results, suggestions and place-import events come
 * back as LiveData. This fragment renders the first two and forwards the events to
 * SearchStateViewModel.postEvent. onViewCreated attaches the RecyclerView adapters before it
 * starts observing.
 */
package placesearch

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.ConcatAdapter
import app.errors.AuthException
import app.gohere.content.ExternalPlace
import app.gohere.tanzania.R
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.binding.FragmentPlaceSearchBinding
import app.util.makeGone
import app.util.makeVisible
import app.util.viewBinding
import geo.LatLng2
import org.koin.androidx.viewmodel.ViewModelOwner
import ui.image.ViewTypeDividerDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PlaceSearchFragment : Fragment(R.layout.fragment_place_search) {

    private val binding by viewBinding { FragmentPlaceSearchBinding.bind(requireView()) }

    // Kept in the activity's ViewModelStore
    private val searchStateViewModel by viewModel<SearchStateViewModel>(owner = {
        ViewModelOwner.from(ViewModelStoreOwner { requireActivity().viewModelStore })
    })
    /**
     * Arguments come from createArgs, and a missing location falls back to LatLngDefaults.DEFAULT.
     * The order here must match the view model constructor: location, suggestions flag, then
     * open-only flag.
     */
    private val placeSearchViewModel by viewModel<PlaceSearchViewModel2> {
        parametersOf(
            requireArguments().getParcelable<LatLng2>("last_known_location_key") ?: LatLngDefaults.DEFAULT,
            requireArguments().getBoolean("show_suggestion_key"),
            requireArguments().getBoolean("poi_only_key")
        )
    }

    /**
     * Built on first use without synchronization. Place clicks go straight to the view model,
     * which imports the place and may record it in history.
     */
    private val placeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PlaceListAdapter(placeSearchViewModel::onPlaceSelected)
    }

    private val suggestionAdapter by lazy(LazyThreadSafetyMode.NONE) {
        SuggestionAdapter(::onSearchSuggestionClick)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    private fun observeViewModel() {
        with(placeSearchViewModel) {
            // The query LiveData redelivers its current value to a new view's observer, so the
            // last query is sent again. The view model's distinctUntilChanged drops that repeat.
            searchStateViewModel.query.observe(viewLifecycleOwner, ::search)
            results.observe(viewLifecycleOwner, ::renderState)
            suggestions.observe(viewLifecycleOwner, ::onSuggestionsChanged)
            // Import results are re-posted to the activity-scoped view model so its observers
            // receive them.
            events.observe(viewLifecycleOwner, searchStateViewModel::postEvent)
        }
    }

    private fun renderState(resource: Resource<List<ExternalPlace>>?) {
        resource ?: return
        when (resource.status) {
            ResourceStatus.Loading -> {
                binding.progress.makeVisible()
                binding.placeSearchNoResults.root.makeGone()
                binding.placeSearchList.makeGone()
            }
            // The list is made visible only in the submitList commit callback, after the diff is
            // applied, so the old rows are not briefly shown.
            ResourceStatus.Success ->
                placeAdapter.submitList(resource.data) { showResultsList(binding) }
            is ResourceStatus.Error -> {
                binding.progress.makeGone()
                binding.placeSearchList.makeGone()
                binding.placeSearchNoResults.root.makeVisible()
                // The view model emits AuthException when a lookup yields no places, so this shows
                // a plain no-results state without retry. Any other error offers a retry button
                // that re-runs the last query.
                when (val error = resource.status.error) {
                    is AuthException -> {
                        binding.placeSearchNoResults.noResultsDescription.setText(R.string.no_results_found)
                        binding.placeSearchNoResults.noResultsButton.makeGone()
                        binding.placeSearchNoResults.noResultsImage.setImageResource(R.drawable.ic_search_black_24)
                    }
                    else -> {
                        binding.placeSearchNoResults.noResultsDescription.setText(R.string.something_went_wrong)
                        binding.placeSearchNoResults.noResultsButton.makeVisible()
                        binding.placeSearchNoResults.noResultsButton.setOnClickListener(::onRetryClick)
                        binding.placeSearchNoResults.noResultsImage.setImageResource(R.drawable.ic_no_connection)
                    }
                }
            }
        }
    }

    private fun showResultsList(binding: FragmentPlaceSearchBinding) {
        binding.progress.makeGone()
        binding.placeSearchList.makeVisible()
        binding.placeSearchNoResults.root.makeGone()
    }

    private fun onRetryClick(view: View) {
        placeSearchViewModel.retry()
    }

    private fun onSuggestionsChanged(suggestions: List<SearchItem>) {
        suggestionAdapter.submitList(suggestions)
    }

    private fun setupRecyclerView() {
        with(binding.placeSearchList) {
            setHasFixedSize(true)
            itemAnimator = null
            // With view types not isolated, each adapter's own view-type numbers pass through
            // unchanged, so the divider decoration below can match them, and both adapters share
            // one view pool.
            val concatConfig = ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(false)
                .build()
            // Place results come before the suggestion rows.
            adapter = ConcatAdapter(concatConfig, placeAdapter, suggestionAdapter)
            // decorates items of view type 3
            addItemDecoration(ViewTypeDividerDecoration(requireContext(), setOf(3)))
        }
    }

    /**
     * Setting the shared query fires the observer in observeViewModel, which runs a new search.
     */
    private fun onSearchSuggestionClick(query: String) {
        searchStateViewModel.query.value = query
    }

    companion object {

        /**
         * openOnly is stored under the poi key that placeSearchViewModel reads back, and
         * suggestions default to on.
         */
        fun createArgs(location: LatLng2?, openOnly: Boolean = false, showSuggestion: Boolean = true) = bundleOf(
            "last_known_location_key" to location,
            "poi_only_key" to openOnly,
            "show_suggestion_key" to showSuggestion
        )
    }
}
