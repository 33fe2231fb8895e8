/*
 * Shows one user's followers or followed users in a single RecyclerView. The connection kind and
 * scope id come from the fragment arguments and are passed as Koin parameters to the view model.
 * onViewCreated sets up swipe-to-refresh and the recycler, then subscribes to the view model. List
 * data feeds the adapters, and each paging state picks one of seven view-state functions that
 * toggle the list, the shared no-results panel, the spinners and the friends adapter's footers.
 * The hasRequests flag is set by the requests observer and read by showList, so pending follow
 * requests keep the list on screen.
 */
package app.friends3

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.list.adapters.FooterAdapter
import app.list.adapters.PlaceAdapter
import app.gohere.tanzania.R
import app.ui.cells.ClickListener
import app.friends2.FollowType
import app.friends2.FriendAction
import app.friends2.FriendAction2
import app.friends2.PagingState
import ui.image.ViewTypeDividerDecoration
import friendlist.FriendDelegate
import common.observeEvent
import app.util.onClick
import app.util.viewBinding
import app.util.getErrorMessage
import app.util.makeGone
import app.util.makeVisible
import app.util.showSnackbar
import app.util.showToast
import app.ui.binding.FragmentOwnFriendsBinding
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pagination.loadMore

class OwnFriendsFragment : Fragment(R.layout.fragment_own_friends) {

    // Bindings

    private val binding by viewBinding { FragmentOwnFriendsBinding.bind(requireView()) }

    // Args

    private val connectionKind: FollowType by lazy {
        // The `!!` throws if the argument is missing; newInstance always puts it in the bundle.
        requireArguments().getParcelable(OwnFriendsFragment.ARG_CONNECTION_KIND)!!
    }

    /**
     * Null when the bundle has no scope id, and that null is passed to the view model as is.
     */
    private val scopeId: String? by lazy {
        requireArguments().getString(OwnFriendsFragment.ARG_SCOPE_ID)
    }

    // View model

    private val viewModel: ConnectionViewModel by viewModel { parametersOf(connectionKind, scopeId) }

    // Adapters

    private val friendsAdapter: RetryErrorState by lazy(LazyThreadSafetyMode.NONE) {
        // Lazy, so it is built on first use in setupRecycler, after requestClickHandler (declared
        // further down) has been initialised. Its retry callback asks the view model to retry.
        RetryErrorState(requestClickHandler) { viewModel.retry() }
    }
    private val requestsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Lazy for the same reason: friendClickHandler is declared below and would still be null
        // during construction.
        PlaceAdapter(friendClickHandler)
    }
    private val followRequestsHeader: FooterAdapter by lazy {
        FooterAdapter(R.string.follow_requests)
    }

    // Click handlers

    private val friendClickHandler = ClickListener.create {
        // Accepting a request is routed to sendFriendRequest. The more-options action opens the
        // popup menu, anchored on the row that was tapped.
        when (it) {
            is FriendAction.OpenOtherUserProfile -> openProfile(it.otherUserId)
            is FriendAction.AcceptFriendRequest -> viewModel.sendFriendRequest(it.otherUser)
            is FriendAction.FriendRequestMoreOptions -> showMoreMenu(it)
        }
    }

    private val requestClickHandler = ClickListener.create {
        when (it) {
            is FriendAction2.Open -> openProfile(it.friend.user.id)
            is FriendAction2.AddFriend -> viewModel.addFriend(it.user)
            is FriendAction2.Unfollow -> viewModel.removeFriend(it.user)
        }
    }

    // Overrides

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are set up before observing, so the state callbacks act on a recycler that
        // already has its adapters and refresh listener.
        setupViews()
        observeViewModel()
    }

    // Observe functions

    private fun observeViewModel() {
        observeLists()
        observeStateAndErrors()
        observeErrors()
        observeNavigation()
    }

    private fun observeErrors() {
        viewModel.getListingErrors().observeEvent(viewLifecycleOwner) {
            showToast(it.getErrorMessage(requireContext()), 1)
        }
    }

    private fun observeLists() {
        viewModel.getConnections().observe(viewLifecycleOwner) { friendsAdapter.submitList(it) }
        viewModel.getUsers().observe(viewLifecycleOwner) {
            // The "follow requests" header shows only while at least one request exists.
            followRequestsHeader.setVisible(!it.isEmpty())
            requestsAdapter.submitList(it)
            // hasRequests must be updated before showList reads it. Passing the current visibility
            // keeps a visible list visible. A list hidden by setEmpty or setError reappears only
            // if requests arrived: hidden list plus 2 requests gives true, so it shows.
            hasRequests = it.isNotEmpty()
            showList(binding.friendsRecycler.isVisible)
        }
    }

    private fun observeStateAndErrors() {
        // PagingError keeps the list and turns on the friends adapter's error footer. Appending
        // turns on its loading footer. Complete shows the empty panel. FullscreenError shows the
        // retry panel.
        viewModel.getListingState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is PagingState.Refreshing -> setRefreshing()
                is PagingState.FullscreenError -> setError()
                is PagingState.PagingError -> setRequestsHeader()
                is PagingState.Loading -> setLoading()
                is PagingState.Idle -> setContent()
                is PagingState.Appending -> setRefreshingFriends()
                is PagingState.Complete -> setEmpty()
            }
        }
        // Friend-action errors always show the same generic message, whatever the event holds.
        viewModel.getFriendErrors().observeEvent(viewLifecycleOwner) {
            requireView().showSnackbar(getString(R.string.an_error_occurred))
        }
    }

    private fun observeNavigation() {
        // Request errors show the message resolved from the error itself.
        viewModel.getRequestErrors().observeEvent(viewLifecycleOwner) {
            requireView().showSnackbar(it.getErrorMessage(requireContext()))
        }
    }

    // State functions

    private fun setContent() {
        // Every state function sets all seven toggles, so the result never depends on which state
        // came before.
        showList(true)
        showEmptyMessage(false)
        showLoading(false)
        showRefreshing(false)
        setRequestsAdapterEnabled(false)
        showErrorMessage(false)
        setFriendsAdapterEnabled(false)
    }

    private fun setLoading() {
        showList(false)
        showEmptyMessage(false)
        showLoading(true)
        showRefreshing(false)
        setRequestsAdapterEnabled(false)
        showErrorMessage(false)
        setFriendsAdapterEnabled(false)
    }

    private fun setRequestsHeader() {
        showList(true)
        showEmptyMessage(false)
        showLoading(false)
        showRefreshing(false)
        setRequestsAdapterEnabled(true)
        showErrorMessage(false)
        setFriendsAdapterEnabled(false)
    }

    private fun setRefreshing() {
        showList(true)
        showEmptyMessage(false)
        showLoading(false)
        showRefreshing(true)
        setRequestsAdapterEnabled(false)
        showErrorMessage(false)
        setFriendsAdapterEnabled(false)
    }

    private fun setRefreshingFriends() {
        showList(true)
        showEmptyMessage(false)
        showLoading(false)
        showRefreshing(false)
        setRequestsAdapterEnabled(false)
        showErrorMessage(false)
        setFriendsAdapterEnabled(true)
    }

    /**
     * The error panel is hidden before the empty panel is shown. Both write the same noResults
     * root, so the last call decides its visibility and contents. If hasRequests is true, the list
     * stays visible even though showList gets false here.
     */
    private fun setEmpty() {
        showList(false)
        showErrorMessage(false)
        showEmptyMessage(true)
        showLoading(false)
        showRefreshing(false)
        setRequestsAdapterEnabled(false)
        setFriendsAdapterEnabled(false)
    }

    private fun setError() {
        showList(false)
        showEmptyMessage(false)
        showLoading(false)
        showRefreshing(false)
        setRequestsAdapterEnabled(false)
        // The empty panel is cleared first and then the error panel is shown, the mirror image of
        // setEmpty, for the same shared-root reason.
        showErrorMessage(true)
        setFriendsAdapterEnabled(false)
    }

    // Click handlers

    @SuppressLint("InflateParams")
    private fun showMoreMenu(more: FriendAction.FriendRequestMoreOptions) {
        // The popup is anchored to the view that was clicked, so it opens beside that row.
        val popup = PopupMenu(requireContext(), more.clickedView)
        popup.menuInflater.inflate(R.menu.friend_more_menu, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Only the ignore item does anything. The listener returns true for every item, so
                // the click is consumed either way.
                R.id.ignore -> {
                    popup.dismiss()
                    viewModel.cancelRequest(more.otherUser)
                }
            }
            true
        }
        popup.show()
    }

    // Misc functions

    private fun openProfile(id: String) {
        (requireActivity() as HomeActivity).showUserProfile(id)
    }

    private fun setupViews() {
        setupRefresh()
        setupRecycler()
    }

    private fun setupRecycler() {
        binding.friendsRecycler.apply {
            val llm = LinearLayoutManager(context)
            val viewType = FriendDelegate.viewType
            // Dividers are drawn only around items of the friend row view type.
            val divider = ViewTypeDividerDecoration(context, setOf(viewType))
            setHasFixedSize(true)
            addItemDecoration(divider)
            layoutManager = llm
            // Follow requests are only listed above the friends when showing followers
            adapter = if (connectionKind == FollowType.FOLLOWERS) {
                // The sections run in this order: requests header, requests, "friends that follow
                // you" label, friends. With isolation off, all sections share view types and the
                // view pool, so each view type must mean the same layout in every adapter.
                ConcatAdapter(
                    ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                    followRequestsHeader,
                    requestsAdapter,
                    FooterAdapter(R.string.friends_that_follow_you),
                    friendsAdapter
                )
            } else {
                ConcatAdapter(
                    ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                    FooterAdapter(R.string.friends_that_you_follow),
                    friendsAdapter
                )
            }
            // Scrolling near the end, tracked through this layout manager, asks the view model for
            // the next page.
            loadMore(llm) { viewModel.loadMore() }
        }
    }

    private fun setupRefresh() {
        // A pull-to-refresh reloads through the view model. The spinner is then driven by the
        // Refreshing state, not by the widget.
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
    }

    private fun setFriendsAdapterEnabled(enabled: Boolean) {
        friendsAdapter.setShowLoadingFooter(enabled)
    }

    private fun setRequestsAdapterEnabled(enabled: Boolean) {
        // This toggles the friends adapter's error footer, not anything on requestsAdapter.
        friendsAdapter.setShowErrorFooter(enabled)
    }

    private fun showRefreshing(show: Boolean) {
        binding.swipeRefresh.isRefreshing = show
    }

    private fun showEmptyMessage(show: Boolean) {
        binding.noResults.apply {
            root.isVisible = show
            val text =
                if (connectionKind == FollowType.FOLLOWING) R.string.not_following_anyone_yet else R.string.no_followers_yet

            // Text, image, button and subtitle are rewritten even when the panel is being hidden,
            // so the panel's last call leaves its content behind.
            noResultsDescription.setText(text)
            noResultsImage.makeGone()
            noResultsButton.makeGone()
            noResultsSubtitle.makeGone()
        }
    }

    private fun showErrorMessage(show: Boolean) {
        binding.noResults.apply {
            root.isVisible = show
            noResultsDescription.setText(R.string.an_error_occurred)
            noResultsImage.makeVisible()
            noResultsImage.setImageResource(R.drawable.ic_no_connection)
            noResultsSubtitle.makeGone()
            noResultsButton.apply {
                makeVisible()
                // The retry button calls the same view model retry as the friends adapter's retry
                // callback.
                onClick { viewModel.retry() }
            }
        }
    }

    private fun showLoading(show: Boolean) {
        binding.loadingIndicator.isVisible = show
    }

    /** Follow requests stay listed while the followers themselves are empty. */
    private var hasRequests = false

    private fun showList(show: Boolean) {
        // The list shows when the state asks for it or any follow request exists. For example,
        // show = false with hasRequests = true still leaves it visible.
        binding.friendsRecycler.isVisible = show || hasRequests
    }

    companion object {

        private const val ARG_CONNECTION_KIND = "bundle_key_friends_type"
        private const val ARG_SCOPE_ID = "bundle_key_scope_id"

        /**
         * scopeId is non-null here, even though the fragment reads it as nullable.
         */
        fun newInstance(connectionKind: FollowType, scopeId: String): OwnFriendsFragment =
            OwnFriendsFragment().apply {
                arguments = bundleOf(ARG_SCOPE_ID to scopeId, ARG_CONNECTION_KIND to connectionKind)
            }

    }
}
