/*
 * Shows the nearby places list inside a parent fragment and shares that parent's NearbyViewModel
 * for its items and content state. onViewCreated sets up the recycler, the add-review button that
 * reacts to scrolling, and the switch between list and empty view, all tied to the view lifecycle.
 * Adapter callbacks send place taps and review drafts to the home activity's place detail screen,
 * and send bucket-list saves to a dialog. The host activity must be a HomeActivity, or the cast
 * fails.
 */
package nearby

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gohere.tanzania.R
import app.bucketlist4.SavePlaceToBucketListDialog
import app.ui.binding.FragmentNearbyListBinding
import app.gohere.content.Place
import nearby2.NearbyViewModel
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.places.ui.PlaceAdapter
import actions.ActionModel as PlaceItem
import review.DraftReviewItem as WriteReview
import app.locality.ContentState
import app.util.createPlaceState
import app.util.makeGone
import app.util.makeVisible
import app.util.viewBinding

class NearbyListFragment : Fragment(R.layout.fragment_nearby_list) {

    // Shared with the parent fragment
    private val placesViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved from the parent fragment, so this list and its parent use the same instance.
        // Reading it while the fragment has no parent throws.
        requireParentFragment().getViewModel<NearbyViewModel>()
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so this may only be read from one thread, here the
     * UI thread.
     */
    private val placesAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PlaceAdapter(
            ::onPlaceClick,
            ::onCreateReview,
            ::onAddPlaceToBucketList
        )
    }

    /**
     * Binds to the already-inflated root view, so it can only be read while the fragment's view
     * exists.
     */
    private val binding by viewBinding {
        FragmentNearbyListBinding.bind(requireView())
    }

    /**
     * Throws ClassCastException if the fragment is hosted by any other activity.
     */
    private val homeActivity: HomeActivity
        get() = requireActivity() as HomeActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecycler()
        setupScrollListener()
        observeViewState()
    }

    private fun setupRecycler() {
        binding.nearbyListRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.nearbyListRecyclerView.adapter = placesAdapter
        binding.nearbyListRecyclerView.setHasFixedSize(true)
        // Observed with viewLifecycleOwner, so list updates stop once the view is destroyed.
        placesViewModel.placeItemsLive.observe(viewLifecycleOwner, placesAdapter::submitList)
    }

    private fun setupScrollListener() {
        // Hide the add-review button while scrolling down, show it otherwise
        binding.nearbyListRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is the vertical scroll delta. A positive value means the user is scrolling
                // down, and zero or a negative value shows the button again.
                if (dy > 0)
                    binding.addReviewButton.hide()
                else
                    binding.addReviewButton.show()
            }
        })

        binding.addReviewButton.setOnClickListener {
            homeActivity.ensureLoggedIn()
        }
    }

    private fun observeViewState() {
        placesViewModel.contentStateLive.observe(viewLifecycleOwner, ::applyContentState)
    }

    /**
     * Only Content shows the list. Null and every other state show the empty view instead.
     */
    private fun applyContentState(contentState: ContentState?) {
        when (contentState) {
            ContentState.Content -> {
                binding.nearbyListRecyclerView.makeVisible()
                binding.nearbyListEmptyView.makeGone()
            }
            else -> {
                binding.nearbyListEmptyView.makeVisible()
                binding.nearbyListRecyclerView.makeGone()
            }
        }
    }

    private fun onAddPlaceToBucketList(place: Place) {
        // The dialog receives a state built from the place and is shown on the parent fragment
        // manager under a fixed tag.
        SavePlaceToBucketListDialog.newInstance(place.createPlaceState())
            .show(parentFragmentManager, "SavePlaceToBucketListDialogFragment")
    }

    private fun onCreateReview(draft: WriteReview) {
        // Only NewFromPlace drafts carry a place, and any other kind of draft is ignored. The tap
        // opens place detail, not a review editor.
        val place = (draft as? WriteReview.NewFromPlace)?.place ?: return
        homeActivity.showPlaceDetail(place)
    }

    private fun onPlaceClick(placeItem: PlaceItem) {
        homeActivity.showPlaceDetail(placeItem.place)
    }
}
