/*
 * Shows another user's followers or followed users as a paged list, with swipe-to-refresh,
 * loading, empty and error views. The fragment reads a user id and a FollowType from its arguments
 * and hands both to an OtherUserFriendsViewModel built by Koin. From then on it only reacts: each
 * PagingState is mapped to one show* method that sets all seven visual toggles, the list LiveData
 * feeds the adapter, and one-shot events become toasts, navigation in HomeActivity or a sign-in
 * dialog. Row clicks, retry taps, swipes and scrolling go back to the view model as calls.
 */
package app.connections

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import common.observeEvent
import app.util.onClick
import app.util.viewBinding
import app.friends2.FollowType
import app.friends2.PagingState
import app.friends2.FriendAction2
import pagination.loadMore
import app.gohere.content.AuthOptions
import app.gohere.tanzania.R
import app.friends3.RetryErrorState
import app.ui.binding.FragmentOtherUserFriendsBinding
import app.ui.cells.ClickListener
import app.util.getErrorMessage
import app.util.makeGone
import app.util.makeVisible
import app.util.showSignInDialog
import app.util.showToast
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Create it through newInstance, because both friendsType and the view model call requireArguments
 * and throw when no arguments are set.
 */
class OtherUserFriendsFragment : Fragment(R.layout.fragment_other_user_friends) {

    /**
     * Binds lazily against requireView, so it may only be used while the view exists, and every UI
     * helper below goes through it.
     */
    private val binding by viewBinding { FragmentOtherUserFriendsBinding.bind(requireView()) }
    /**
     * Read once and cached, and also forwarded to the view model; a missing argument gives null,
     * which setEmptyVisible treats like the followers case.
     */
    private val friendsType: FollowType? by lazy {
        requireArguments().getParcelable(
            BUNDLE_KEY_FRIENDS_TYPE
        )
    }
    /**
     * Resolved on first access from a click, an observer or a retry, passing the user id and then
     * the type in the order the constructor declares them.
     */
    private val viewModel: OtherUserFriendsViewModel by viewModel {
        parametersOf(requireArguments().getString(BUNDLE_KEY_USER_ID), friendsType)
    }

    /**
     * Built with the fragment, but it only reaches viewModel when a click arrives, so the lazy
     * view model is not created early; Open passes the stableId so the view model can tell a tap
     * on the signed-in user's own row.
     */
    private val clickHandler = ClickListener.create { click ->
        when (click) {
            is FriendAction2.Open -> viewModel.openProfile(click.friend.user.stableId)
            is FriendAction2.AddFriend -> viewModel.addFriend(click.user)
            is FriendAction2.Unfollow -> viewModel.removeFriend(click.user)
        }
    }
    /**
     * Created once on the main thread, and NONE skips locking because only UI code touches it; its
     * retry footer calls the same retry as the fullscreen error button.
     */
    private val adapter: RetryErrorState by lazy(LazyThreadSafetyMode.NONE) {
        RetryErrorState(
            listener = clickHandler,
            onRetryClick = { viewModel.retry() }
        )
    }

    /**
     * Idle state: the rows are shown and every other indicator and both footers are cleared;
     * setEmptyVisible(false) followed by setErrorVisible(false) leaves the shared noResults root
     * hidden.
     */
    private fun showFollowersList() {
        setFollowersVisible(true)
        setEmptyVisible(false)
        setLoadingVisible(false)
        setRefreshing(false)
        setLoadingMore(false)
        setErrorVisible(false)
        setFooterVisible(false)
    }

    /**
     * Error is hidden before empty is shown, as both share the noResults root.
     */
    private fun showEmptyState() {
        setFollowersVisible(false)
        setErrorVisible(false)
        // Reached for PagingState.Complete, so this state hides the recycler and shows only the
        // message for the current FollowType.
        setEmptyVisible(true)
        setLoadingVisible(false)
        setRefreshing(false)
        setLoadingMore(false)
        setFooterVisible(false)
    }

    private fun showErrorState() {
        setFollowersVisible(false)
        setEmptyVisible(false)
        setLoadingVisible(false)
        setRefreshing(false)
        setLoadingMore(false)
        // This must come after setEmptyVisible(false), because both write noResults.root; the
        // later call leaves it visible with the error text, image and retry button.
        setErrorVisible(true)
        setFooterVisible(false)
    }

    private fun showLoadingState() {
        setFollowersVisible(false)
        setEmptyVisible(false)
        setLoadingVisible(true)
        setRefreshing(false)
        setLoadingMore(false)
        setErrorVisible(false)
        setFooterVisible(false)
    }

    /**
     * PagingError keeps the loaded rows and shows the adapter's error footer instead of replacing
     * the list with the fullscreen error.
     */
    private fun showPartialState() {
        setFollowersVisible(true)
        setEmptyVisible(false)
        setLoadingVisible(false)
        setRefreshing(false)
        setLoadingMore(false)
        setErrorVisible(false)
        setFooterVisible(true)
    }

    /**
     * Appending keeps the rows and shows the adapter's loading footer while the next page is
     * requested.
     */
    private fun showHeaderState() {
        setFollowersVisible(true)
        setEmptyVisible(false)
        setLoadingVisible(false)
        setRefreshing(false)
        setLoadingMore(true)
        setErrorVisible(false)
        setFooterVisible(false)
    }

    private fun showRefreshState() {
        setFollowersVisible(true)
        setEmptyVisible(false)
        setLoadingVisible(false)
        // Refreshing keeps the current rows under the swipe spinner; every other state sets it
        // back to false.
        setRefreshing(true)
        setLoadingMore(false)
        setErrorVisible(false)
        setFooterVisible(false)
    }

    // region UI
    private fun setFollowersVisible(visible: Boolean) {
        binding.followersRecycler.isVisible = visible
    }

    /**
     * The text is rewritten and the button, image and subtitle are hidden even when visible is
     * false, so a call placed after setErrorVisible would strip the error content; FOLLOWING
     * selects its own wording, and any other or null type gets the followers message.
     */
    private fun setEmptyVisible(visible: Boolean) {
        binding.noResults.root.isVisible = visible
        val noResultsText = if (friendsType == FollowType.FOLLOWING) {
            getString(R.string.user_not_following_anyone)
        } else {
            getString(R.string.user_has_no_followers)
        }
        binding.noResults.noResultsDescription.text = noResultsText
        binding.noResults.noResultsButton.makeGone()
        binding.noResults.noResultsImage.makeGone()
        binding.noResults.noResultsSubtitle.makeGone()
        binding.noResults.noResultsDescription.makeVisible()
    }

    /**
     * Like setEmptyVisible, this configures the shared noResults content whatever visible is, and
     * it sets the retry button's listener again on every call.
     */
    private fun setErrorVisible(visible: Boolean) {
        binding.noResults.root.isVisible = visible
        binding.noResults.noResultsDescription.setText(R.string.an_error_occurred)
        binding.noResults.noResultsButton.makeVisible()
        binding.noResults.noResultsImage.makeVisible()
        binding.noResults.noResultsImage.setImageResource(R.drawable.ic_no_connection)
        binding.noResults.noResultsSubtitle.makeGone()
        binding.noResults.noResultsButton.onClick { viewModel.retry() }
    }

    private fun setLoadingVisible(visible: Boolean) {
        binding.loadingIndicator.isVisible = visible
    }

    private fun setFooterVisible(visible: Boolean) {
        adapter.setShowErrorFooter(visible)
    }

    /**
     * The loading and error footers are toggled on the adapter, not on layout views.
     */
    private fun setLoadingMore(visible: Boolean) {
        adapter.setShowLoadingFooter(visible)
    }

    private fun setRefreshing(refreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = refreshing
    }
    // endregion

    // region initialization and setup
    private fun setupViews() {
        setupRefresh()
        setupRecycler()
    }

    private fun setupRecycler() = with(binding.followersRecycler) {
        val layout = LinearLayoutManager(context)
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        setHasFixedSize(true)
        addItemDecoration(divider)
        layoutManager = layout
        adapter = this@OtherUserFriendsFragment.adapter
        // The pagination helper gets the same layout manager assigned above and calls loadMore on
        // the view model to request further pages.
        loadMore(layout) { viewModel.loadMore() }
    }

    private fun setupRefresh() {
        // A swipe only calls refresh; the spinner goes off again when the next state picks a show*
        // method other than showRefreshState.
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
    }

    private fun openAuthentication() {
        // Opens authentication in login mode; it is reached only from the dialog shown for a login
        // request.
        AuthenticationActivity.startFromFragment(this, AuthOptions(isLogin = true))
    }
    // endregion
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are wired before the observers attach, so a state already held by the LiveData is
        // applied to a recycler that has its adapter and layout manager.
        setupViews()
        observeViewModel()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it detaches when the view is destroyed and
     * is registered again for the next view.
     */
    private fun observeViewModel() {
        observeFriends()
        observeState()
        observeErrors()
        observeFollowError()
        observeUpdates()
        observeOpenProfile()
        observeLoginRequests()
    }

    private fun observeFollowError() {
        // Failed follow or unfollow requests give a short toast, while listing errors below use
        // LENGTH_LONG.
        viewModel.followErrors.observeEvent(viewLifecycleOwner) { followButtonError ->
            showToast(followButtonError.getErrorMessage(requireContext()))
        }
    }

    private fun observeOpenProfile() {
        // The cast assumes the host is HomeActivity, and any other host throws ClassCastException
        // here.
        viewModel.openProfileEvents.observeEvent(viewLifecycleOwner) { otherUserId ->
            (requireActivity() as HomeActivity).showUserProfile(otherUserId)
        }
    }

    private fun observeUpdates() {
        // Fired when the tapped row is the signed-in user, who is sent to the wishlist tab instead
        // of a profile.
        viewModel.selfClickEvents.observeEvent(viewLifecycleOwner) {
            (requireActivity() as HomeActivity).showWishlistTab()
        }
    }

    private fun observeErrors() {
        viewModel.errors.observeEvent(viewLifecycleOwner) { throwable ->
            showToast(throwable.getErrorMessage(requireContext()), Toast.LENGTH_LONG)
        }
    }

    private fun observeLoginRequests() {
        viewModel.loginRequests.observeEvent(viewLifecycleOwner) { requestLogin ->
            if (requestLogin) {
                requireActivity().showSignInDialog { openAuthentication() }
            }
        }
    }

    private fun observeFriends() {
        // Rows and paging state come through separate LiveData, so the list content and the
        // visible state update independently.
        viewModel.friendsList.observe(viewLifecycleOwner) { list -> adapter.submitList(list) }
    }

    private fun observeState() {
        // Each of the seven states maps to one show* method; for example, PagingError keeps the
        // rows with a footer, while FullscreenError hides them.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is PagingState.Refreshing -> showRefreshState()
                is PagingState.Appending -> showHeaderState()
                is PagingState.Idle -> showFollowersList()
                is PagingState.Complete -> showEmptyState()
                is PagingState.Loading -> showLoadingState()
                is PagingState.FullscreenError -> showErrorState()
                is PagingState.PagingError -> showPartialState()
            }
        }
    }

    companion object {

        private const val BUNDLE_KEY_USER_ID = "bundle_key_user_id"
        private const val BUNDLE_KEY_FRIENDS_TYPE = "bundle_key_friends_type"

        /**
         * connectionKind is stored as a Parcelable, which friendsType reads back with
         * getParcelable.
         */
        fun newInstance(userId: String, connectionKind: FollowType) =
            OtherUserFriendsFragment().apply {
                arguments = bundleOf(
                    BUNDLE_KEY_USER_ID to userId,
                    BUNDLE_KEY_FRIENDS_TYPE to connectionKind
                )
            }
    }
}
