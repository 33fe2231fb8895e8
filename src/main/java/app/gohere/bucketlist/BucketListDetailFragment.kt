/*
 * Shows the places of one bucket list and handles the share, settings and remove actions for it.
 * The fragment reads the list id from its arguments and passes it to the view model as a
 * parameter. It then observes the view model's bucket list resource, and each emission updates the
 * progress bar, the error panel and the adapter, in that order. Item clicks go to the host
 * activity. A bookmark click removes the place only after the user confirms in a dialog. Share
 * requests go to the view model, which answers with a share-intent event that this fragment
 * launches through a chooser.
 */
package app.gohere.bucketlist

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import app.gohere.tanzania.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import common.canBeHandled
import common.observeEvent
import app.util.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import app.errors.AuthException
import torvivan.TorviVanDialog
import app.ui.binding.FragmentBucketListDetailBinding
import app.gohere.content.BucketList
import app.gohere.content.Place
import nl.selsaren.gohere.ui.feed.ScrollToTopOnRefresh
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.gohere.bucketlist.model.ListItem as PlaceItem
import app.resource.Resource
import app.resource.ResourceStatus
import app.util.makeGone
import app.util.makeVisible
import app.util.showToast

class BucketListDetailFragment : Fragment(R.layout.fragment_bucket_list_detail) {

    companion object {
        /**
         * The id is stored under the same key that bucketListId reads, so a fragment created any
         * other way fails when the id is first read.
         */
        fun newInstance(bucketListId: String): BucketListDetailFragment = BucketListDetailFragment()
            .apply {
                arguments = bundleOf("key_bucket_list_id" to bucketListId)
            }
    }

    private val binding by viewBinding { FragmentBucketListDetailBinding.bind(requireView()) }
    private val bucketListId by lazy {
        // The non-null assertion throws if the argument is missing.
        requireArguments().getString("key_bucket_list_id")!!
    }

    /**
     * Koin resolves this lazily on first access, so bucketListId is read only after the arguments
     * exist.
     */
    private val viewModel by viewModel<BucketListDetailViewModel> { parametersOf(bucketListId) }

    /**
     * Stays null until setupViews creates it, so the submitList callback may find nothing to
     * cancel.
     */
    private var scrollToTop: ScrollToTopOnRefresh? = null

    /**
     * Created once per fragment instance, so the same adapter is attached to the recycler again
     * when the view is recreated.
     */
    private val adapter by lazy {
        PlaceListAdapter(
            onItemClick = this::navigateToPlaceDetail,
            onBookmarkClick = this::askRemovePlaceConfirmation
        )
    }
    /**
     * The cast throws if this fragment is hosted by any activity other than HomeActivity.
     */
    private val homeActivity get() = requireActivity() as HomeActivity

    private fun showError(exception: Throwable) = with(binding.noResults) {
        // An AuthException offers an explore button that opens the map tab. Every other error
        // shows a retry button that reloads the list.
        when (exception) {
            is AuthException -> {
                root.makeVisible()
                noResultsDescription.setText(R.string.no_places_yet)
                noResultsImage.setImageResource(R.drawable.ic_heart_outlined)
                noResultsImage.makeVisible()
                noResultsButton.makeGone()
                noResultsButtonPrimary.makeVisible()
                noResultsButtonPrimary.setText(R.string.explore)
                noResultsButtonPrimary.setOnClickListener {
                    homeActivity.showMapTab()
                }
            }

            else -> {
                root.makeVisible()
                noResultsDescription.setText(R.string.something_went_wrong)
                noResultsButton.setOnClickListener {
                    viewModel.loadBucketList()
                }
                noResultsImage.setImageResource(R.drawable.ic_no_connection)
                noResultsButton.makeVisible()
                noResultsButtonPrimary.makeGone()
                noResultsImage.makeVisible()
            }
        }
    }

    private fun renderPlaces(resource: Resource<BucketList>) = with(binding) {
        val data = resource.data

        // When the data is null, the result is an empty list, so the adapter is cleared rather
        // than keeping stale places.
        val list = data?.places.orEmpty().map { place ->
            PlaceItem(place)
        }

        // The callback runs once the new list has been applied, and it cancels any scroll to top
        // that is still pending.
        adapter.submitList(list) {
            scrollToTop?.cancelPendingScroll()
        }

        // The title becomes null while no data is loaded.
        toolbar.title = data?.getName(requireContext())
        val shareItem = toolbar.menu.findItem(R.id.share)
        // The share item is visible only when there is at least one place. For example, a loaded
        // list with zero places hides it.
        shareItem.isVisible = !list.isNullOrEmpty()
    }

    private fun updateProgress(resource: Resource<BucketList>) = with(binding) {
        progress.isVisible = resource.status is ResourceStatus.Loading
    }

    private fun updateEmptyState(resource: Resource<BucketList>) = with(binding) {
        // The panel is shown only for the Error status. For that status, showError then fills in
        // its text, image and buttons.
        noResults.root.isVisible = resource.status is ResourceStatus.Error

        val status = resource.status
        if (status is ResourceStatus.Error) {
            showError(status.error)
        }
    }

    /**
     * Each emission refreshes all three parts, so a stale error panel or spinner is hidden when a
     * later success arrives.
     */
    private fun onResourceChanged(resource: Resource<BucketList>) {
        updateProgress(resource)
        updateEmptyState(resource)
        renderPlaces(resource)
    }

    private fun askRemovePlaceConfirmation(place: Place) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.are_you_sure_remove_place)
            .setPositiveButton(R.string.ok) { _, _ ->
                viewModel.removePlace(place)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun navigateToPlaceDetail(place: Place) {
        homeActivity.showPlaceDetail(place)
    }

    private fun observeViewModel() {
        viewModel.bucketList.observe(viewLifecycleOwner, this::onResourceChanged)
        viewModel.messages.observeEvent(viewLifecycleOwner, this::showToast)
        viewModel.shareIntents.observeEvent(viewLifecycleOwner, this::shareList)
    }

    private fun shareList(intent: Intent) {
        if (intent.canBeHandled(requireContext())) {
            // A null title lets the chooser fall back to its default heading.
            val title = null
            val chooser = Intent.createChooser(intent, title)
            startActivity(chooser)
        } else {
            val message = getString(R.string.share_list_failed)
            showToast(message)
        }
    }

    private fun setupViews() = with(binding) {
        appbarLayout.applyInsetter {
            type(statusBars = true) { padding(vertical = true) }
        }
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        toolbar.setOnMenuItemClickListener { item -> onMenuItemClick(item) }

        recycler.setHasFixedSize(true)
        recycler.adapter = adapter
        recycler.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )
        // The scroll helper is tied to the view lifecycle, not the fragment lifecycle, because the
        // recycler belongs to the view.
        scrollToTop = ScrollToTopOnRefresh(recycler).apply {
            observeLifecycle(viewLifecycleOwner)
        }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings -> {
                TorviVanDialog.newInstance(bucketListId)
                    .show(parentFragmentManager, "TorviVanDialogFragment")
            }
            R.id.share -> {
                // If nothing has been loaded yet, the click is consumed and nothing is shared.
                val bucketList = viewModel.bucketList.value?.data ?: return true
                val title = bucketList.getName(requireContext())
                val userName = bucketList.user.name

                // The subject combines the owner's name with the list's display name.
                val subject = getString(R.string.user_shared_list_with_you, userName, title)
                val message = getString(R.string.share_list_description)

                viewModel.requestShareBucketList(subject, message, bucketList)
            }
        }
        // Every click is reported as handled, including item ids that no branch matches.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before observing, so the recycler already has its adapter when the
        // first resource arrives.
        setupViews()
        observeViewModel()
    }
}
