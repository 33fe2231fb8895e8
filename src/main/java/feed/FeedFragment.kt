/*
 * Shows a paged feed in a RecyclerView, with a retry footer, pull-to-refresh and click handlers
 * that hand navigation to the hosting HomeActivity. The view model's state LiveData decides which
 * of the spinner, the list and the empty or error panel is visible. Its feedPages LiveData
 * supplies the pages shown by the adapter. The adapter reports each load state change back to the
 * view model along with its item count, which closes the loop that produces the next state.
 */
package feed

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.paging.PagingData
import app.gohere.tanzania.R
import app.util.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import app.errors.AuthException
import kotlin.LazyThreadSafetyMode.NONE
import loading.LoadingAdapter
import app.ui.binding.FragmentFeedBinding
import app.gohere.content.Advertorial as AdvertorialContent
import app.gohere.content.AuthOptions
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.common.gallery.ImageGalleryActivity
import nl.selsaren.gohere.ui.feed.ScrollToTopOnRefresh
import app.feed.FeedItem as FeedDisplayItem
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.resource.ActionStatus
import app.util.applyRefreshColors
import app.util.makeGone
import app.util.makeVisible
import app.util.openCustomTab
import app.util.showSnackbarAction

class FeedFragment : Fragment(R.layout.fragment_feed) {
    private val binding by viewBinding { FragmentFeedBinding.bind(requireView()) }

    private val feedViewModel: FeedViewModel by viewModel()

    /**
     * Created lazily without synchronization, so it must only be reached from one thread. Each
     * load state is sent with adapter.itemCount so the view model can tell an empty feed from a
     * filled one.
     */
    private val feedAdapter by lazy(NONE) {
        FeedAdapter(
            ::onItemClick,
            ::openImageGallery,
            ::onWebLinkClick,
            ::onAdvertorialClick,
            ::onLoginClick,
            ::onProfileClick,
            homeActivity::savePlaceToBucketList,
        ).also { adapter ->
            adapter.addLoadStateListener {
                feedViewModel.updateLoadState(it, adapter.itemCount)
            }
        }
    }

    private val loadingAdapter by lazy {
        // The footer's retry button asks the feed adapter to reload the page that failed.
        LoadingAdapter { feedAdapter.retry() }
    }

    /**
     * Casts on every access, so it throws if the fragment is detached or hosted by another
     * activity type.
     */
    private val homeActivity: HomeActivity
        get() = requireActivity() as HomeActivity

    private fun onProfileClick(userId: String) {
        // Tapping your own profile opens the wishlist tab. If the current user id is null, it
        // never equals userId, so the user profile opens.
        if (feedViewModel.getUserId().value == userId) {
            homeActivity.showWishlistTab()
        } else {
            homeActivity.showUserProfile(userId)
        }
    }

    private fun onWebLinkClick(link: String) {
        requireActivity().openCustomTab(link)
    }

    private fun openImageGallery(images: List<String>, position: Int) {
        ImageGalleryActivity.startWithStrings(requireActivity(), images, position)
    }

    private var scrollToTopOnRefresh: ScrollToTopOnRefresh? = null

    /**
     * An AuthException always shows the empty panel with no retry button. Other errors show a
     * snackbar with a refresh action when items are already listed, which keeps the content
     * visible. With no items they show the panel with a retry button instead.
     */
    private fun showError(e: Throwable) {
        when (e) {
            is AuthException -> {
                binding.noResults.root.makeVisible()
                binding.noResults.noResultsDescription.setText(R.string.no_results_found)
                binding.noResults.noResultsButton.makeGone()
                binding.noResults.noResultsImage.setImageResource(R.drawable.ic_tabbar_icon_activity)
                binding.noResults.noResultsImage.makeVisible()
            }
            else -> when {
                feedAdapter.itemCount > 0 -> binding.root.showSnackbarAction(
                    getString(R.string.something_went_wrong),
                ) {
                    feedAdapter.refresh()
                }
                else -> {
                    binding.noResults.root.makeVisible()
                    binding.noResults.noResultsDescription.setText(R.string.something_went_wrong)
                    binding.noResults.noResultsButton.setOnClickListener(::onRetryClick)
                    binding.noResults.noResultsImage.setImageResource(R.drawable.ic_no_connection)
                    binding.noResults.noResultsImage.makeVisible()
                }
            }
        }
    }

    private fun onRetryClick(view: View) {
        feedAdapter.refresh()
    }

    private fun onAdvertorialClick(advertorial: AdvertorialContent) {
        advertorial.actionUrl?.let { onWebLinkClick(it) }
        // The click is tracked even when actionUrl is null and no page opens.
        feedViewModel.trackAdvertorialClick(advertorial)
    }

    /**
     * Only reviews and Facebook posts are handled; any other item type throws, so a new clickable
     * type needs its own branch here.
     */
    private fun onItemClick(item: FeedDisplayItem) = when (item) {
        is FeedDisplayItem.Review -> homeActivity.showReview(item.review)
        is FeedDisplayItem.Facebook -> {
            // Prefer the link of the "share" attachment over the post's own url
            val shareUrl = item.post.attachments
                .firstOrNull { it.type == "share" }
                ?.url ?: item.post.url

            requireActivity().openCustomTab(shareUrl)
        }
        else -> throw IllegalArgumentException("Unsupported item: $item")
    }

    private fun onLoginClick() =
        AuthenticationActivity.startForResult(requireActivity(), AuthOptions(true))

    /**
     * Idle shows the full-screen progress view. Saving shows the swipe spinner over the list, and
     * Saved shows the list. For ActionError, the list stays visible only for non-auth errors when
     * items exist, which matches the snackbar case in showError. For example, a network error with
     * 20 items keeps the list and shows a snackbar. With 0 items, the list is hidden and the panel
     * appears.
     */
    private fun onStateChanged(status: ActionStatus) = with(binding) {
        val isLoading = status is ActionStatus.Saving
        val isIdle = status is ActionStatus.Saved

        swipeContainer.isRefreshing = isLoading
        progress.isVisible = status is ActionStatus.Idle
        feedRecyclerView.isVisible = isIdle || isLoading ||
            (status is ActionStatus.ActionError && status.error !is AuthException && feedAdapter.itemCount > 0)

        when (status) {
            is ActionStatus.ActionError -> showError(status.error)
            else -> noResults.root.makeGone()
        }

        // Only a completed load clears a scroll that ScrollToTopOnRefresh still has pending.
        if (status is ActionStatus.Saved) {
            scrollToTopOnRefresh?.cancelPendingScroll()
        }
    }

    private fun onItemsChanged(data: PagingData<FeedDisplayItem>) {
        // Submitting on the view lifecycle stops collection when the view is destroyed, even
        // though the adapter outlives it in its lazy field.
        feedAdapter.submitData(viewLifecycleOwner.lifecycle, data)
    }

    private fun setupRecyclerView() = binding.feedRecyclerView.apply {
        setHasFixedSize(true)
        adapter = feedAdapter.withLoadStateFooter(loadingAdapter)

        // A new helper is built each time the view is created and is bound to that view's
        // lifecycle.
        scrollToTopOnRefresh = ScrollToTopOnRefresh(binding.feedRecyclerView).apply {
            observeLifecycle(viewLifecycleOwner)
        }

        binding.swipeContainer.apply {
            setOnRefreshListener { onRefresh() }
            applyRefreshColors(R.array.swipeRefreshColors)
        }
    }

    private fun onRefresh() {
        feedAdapter.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the app bar by the status bar height, so its content sits below the status bar.
        binding.appbarLayout.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }

        setupRecyclerView()

        feedViewModel.state.observe(viewLifecycleOwner, ::onStateChanged)
        feedViewModel.feedPages.observe(viewLifecycleOwner, ::onItemsChanged)
    }
}
