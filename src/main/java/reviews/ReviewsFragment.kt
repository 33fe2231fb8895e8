/*
 * Shows the reviews for the ProfileState passed in the arguments as a paged list with a loading
 * footer, pull-to-refresh and per-row edit and delete actions. Paging data from the view model
 * goes into UserReviewAdapter. The adapter reports its load states back to the view model, which
 * returns them as an ActionStatus that decides whether the spinner, the list or an error shows.
 * Delete results arrive as events, and a success reloads the list.
 */
package reviews

import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import review.DraftReviewItem
import app.errors.AuthException
import common.observeEvent
import app.util.viewBinding
import app.gohere.tanzania.R
import loading.LoadingAdapter
import app.resource.ActionStatus
import app.resource.ResourceStatus
import ui.reviews.user.UserReviewAdapter
import app.util.applyRefreshColors
import app.util.makeGone
import app.util.makeVisible
import app.util.showDialog
import app.util.showSnackbarAction
import app.util.toast
import app.ui.binding.FragmentReviewsBinding
import app.gohere.content.ProfileState
import app.gohere.content.Review
import nl.selsaren.gohere.ui.feed.ScrollToTopOnRefresh
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Shows a paged list of reviews with pull-to-refresh, a retry button,
 * and per-row edit/delete actions surfaced from a popup menu.
 */
class ReviewsFragment : Fragment(R.layout.fragment_reviews) {
  /**
   * Binds requireView(), so the first access must come after the view exists.
   */
  private val binding by viewBinding { FragmentReviewsBinding.bind(requireView()) }

  /**
   * Set in setupRecycler; used to cancel a pending scroll once fresh paging data arrives.
   */
  private var scrollToTop: ScrollToTopOnRefresh? = null

  private val profileMode by lazy {
    // The fragment must carry the bundle built by newInstance. Without arguments or without this
    // key, the first access throws.
    requireArguments().getParcelable<ProfileState>(BUNDLE_KEY_PROFILE_MODE)!!
  }

  /**
   * profileMode is passed as a Koin parameter, so creating the view model also reads the
   * arguments.
   */
  private val viewModel: ReviewsViewModel by viewModel { parametersOf(profileMode) }

  private val listPresenter: UserReviewAdapter by lazy(LazyThreadSafetyMode.NONE) {
    UserReviewAdapter(
      onItemClick = ::onReviewClick,
      onPresentOptions = ::onPresentReviewOptions,
      onBookmarkClick = { homeActivity.savePlaceToBucketList(it) },
    ).apply {
      mode = profileMode
      // Sends each load state with the current itemCount, so the view model can tell an empty
      // result from a filled one. Its verdict comes back through loadState().
      addLoadStateListener { state -> viewModel.updateLoadState(state, itemCount) }
    }
  }

  /**
   * The footer's retry button calls the paging adapter's retry, which re-attempts the failed load.
   */
  private val adapter by lazy { LoadingAdapter { listPresenter.retry() } }

  private val homeActivity
    get() = requireActivity() as HomeActivity

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupViews()
    observeViewModel()
  }

  private fun setupViews() {
    setupRecycler()
    setupRefresh()
  }

  private fun setupRecycler() {
    val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
    with(binding.reviewsRecyclerview) {
      layoutManager = LinearLayoutManager(requireContext())
      // Inside with, a bare adapter would mean the RecyclerView's own property, so the label picks
      // the fragment's footer adapter.
      adapter = listPresenter.withLoadStateFooter(this@ReviewsFragment.adapter)
      setHasFixedSize(true)
      addItemDecoration(divider)
    }
    scrollToTop = ScrollToTopOnRefresh(binding.reviewsRecyclerview).apply {
      // Bound to the view lifecycle, not the fragment's, so it follows view recreation.
      observeLifecycle(viewLifecycleOwner)
    }
  }

  private fun setupRefresh() {
    with(binding.swipeRefresh) {
      setOnRefreshListener { onRefresh() }
      applyRefreshColors(R.array.swipeRefreshColors)
    }
  }

  private fun observeViewModel() {
    viewModel.reviews().observe(viewLifecycleOwner) { reviews ->
      listPresenter.submitData(viewLifecycleOwner.lifecycle, reviews)
      // New data has been submitted, so any pending scroll is cancelled.
      scrollToTop?.cancelPendingScroll()
    }
    viewModel.loadState().observe(viewLifecycleOwner, ::onLoadStateChanged)
    // Events come from actions such as deleteReview. On success the paged list reloads so the
    // removed row disappears; an error only shows a toast.
    viewModel.events.observeEvent(viewLifecycleOwner) { status ->
      when (status) {
        is ResourceStatus.Error -> toast(R.string.an_error_occurred)
        is ResourceStatus.Success -> listPresenter.refresh()
        else -> Unit
      }
    }
  }

  private fun onLoadStateChanged(action: ActionStatus) {
    // Saving counts as the refreshing state for the swipe spinner.
    val isRefreshing = action is ActionStatus.Saving
    binding.swipeRefresh.isRefreshing = isRefreshing

    // For example, Idle shows the full-screen indicator, Saved shows the list, and an ActionError
    // with zero items hides the list.
    binding.loadingIndicator.isVisible = action is ActionStatus.Idle
    // Keeps already loaded rows visible during a refresh or a failed reload.
    binding.reviewsRecyclerview.isVisible = action is ActionStatus.Saved ||
      isRefreshing ||
      listPresenter.itemCount > 0

    if (action is ActionStatus.ActionError) {
      showError(action.error)
    }
  }

  private fun showError(e: Throwable) {
    when {
      // Auth failures show plain text with no button or image, so no retry is offered.
      e is AuthException -> binding.noResults.root.run {
        makeVisible()
        binding.noResults.noResultsDescription.setText(R.string.no_results_found)
        binding.noResults.noResultsButton.makeGone()
        binding.noResults.noResultsImage.makeGone()
      }
      // When rows are already shown, a snackbar offers a refresh instead of covering the list.
      listPresenter.itemCount > 0 -> binding.root.showSnackbarAction(
        message = getString(R.string.something_went_wrong),
      ) {
        listPresenter.refresh()
      }
      else -> binding.noResults.root.run {
        makeVisible()
        binding.noResults.noResultsDescription.setText(R.string.something_went_wrong)
        binding.noResults.noResultsButton.setOnClickListener { onRetryClick(it) }
        binding.noResults.noResultsImage.setImageResource(R.drawable.ic_no_connection)
        binding.noResults.noResultsImage.makeVisible()
      }
    }
  }

  private fun onRefresh() {
    listPresenter.refresh()
  }

  private fun onRetryClick(view: View) {
    listPresenter.refresh()
  }

  private fun onPresentReviewOptions(review: Review, view: View) {
    PopupMenu(requireContext(), view).apply {
      menuInflater.inflate(R.menu.edit_review_menu, menu)
      setOnMenuItemClickListener { item ->
        when (item.itemId) {
          // dismiss() closes the menu first, and also then runs the chosen action.
          R.id.edit -> dismiss()
            .also { openEditor(review) }
          R.id.delete -> dismiss()
            .also { confirmDelete(review) }
        }
        // Marks every click as handled.
        true
      }
    }.show()
  }

  private fun onReviewClick(review: Review) {
    homeActivity.showReview(review)
  }

  private fun openEditor(review: Review) {
    homeActivity.onAction(DraftReviewItem.EditReview(review))
  }

  private fun confirmDelete(toDelete: Review) {
    requireActivity().showDialog(
      title = getString(R.string.delete_review),
      message = getString(R.string.are_you_sure_delete_review),
      negative = getString(R.string.cancel),
      buttonPositive = getString(R.string.delete),
    ) { dialog, _ ->
      viewModel.deleteReview(toDelete)
      // This only requests the delete. The list refreshes when the view model emits a Success
      // event.
      dialog.dismiss()
    }
  }

  companion object {
    /**
     * Key shared by newInstance and the profileMode lookup.
     */
    private const val BUNDLE_KEY_PROFILE_MODE = "bundle_key_profile_mode"

    /**
     * Builds the arguments for a new [ReviewsFragment] pinned to a [ProfileState].
     */
    fun newInstance(profileMode: ProfileState) = bundleOf(
      BUNDLE_KEY_PROFILE_MODE to profileMode,
    )
  }
}
