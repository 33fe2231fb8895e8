/*
 * Shows friend suggestions, address-book invites and import options in one list, with a search
 * results list that replaces it while a query is active. onViewCreated sets up the views, then
 * subscribes to two view models: ContactsViewModel, built with whether READ_CONTACTS is already
 * granted, drives the suggestions, invites, header and fullscreen state; SearchViewModel, built
 * from the scope id argument, turns typed text into results and a ListState. The single noResults
 * view is shared between the connection-error look and the no-search-results look, so each path
 * rewrites its content before showing it.
 */
package app.contacts

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.friends2.FriendAction2
import app.friends2.FriendSuggestionsHeaderState
import app.friends2.FullscreenState
import app.friends2.ListState
import app.friends3.RetryErrorState
import app.friends4.SearchViewModel
import app.gohere.content.AuthOptions
import app.gohere.tanzania.R
import app.list.adapters.FooterAdapter
import app.ui.cells.ClickListener
import app.util.getErrorMessage
import app.util.hasPermission
import app.util.makeGone
import app.util.makeVisible
import app.util.observeObservable
import app.util.showSignInDialog as showLoginRequiredDialog
import app.util.showToast
import com.facebook.login.LoginManager
import com.jakewharton.rxbinding4.widget.textChanges
import contacts.ui.InviteViewHolder
import friendlist.FriendDelegate
import common.observeEvent as observeLiveData
import app.friends2.UserToInvite
import app.ui.cells.Identifiable
import app.util.toObservable
import app.util.viewBinding
import app.ui.binding.FragmentFriendSuggestionsBinding
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.image.ViewTypeDividerDecoration

class FriendSuggestionsFragment : Fragment(R.layout.fragment_friend_suggestions) {

    /**
     * Binds through requireView, so it is usable only between view creation and view destruction.
     */
    private val binding by viewBinding { FragmentFriendSuggestionsBinding.bind(requireView()) }
    /**
     * The flag is read once, when the view model is created; a later grant reaches it through
     * setAddressBookConnected in onRequestPermissionsResult.
     */
    private val viewModel: ContactsViewModel by viewModel {
        parametersOf(requireContext().hasPermission(Manifest.permission.READ_CONTACTS))
    }
    private val searchViewModel: SearchViewModel by viewModel {
        // requireArguments throws if the fragment has no arguments, so it must be created with
        // newInstance; a missing key gives a null scope id.
        parametersOf(requireArguments().getString("bundle_key_scope_id"))
    }
    /**
     * Unsynchronized lazy, so the first access must come from one thread; it is first touched on
     * the main thread in setupSuggestionRecycler.
     */
    private val suggestionsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Reads clickHandler, which is declared below; the lazy delay means it is already set by
        // the time onViewCreated first uses this adapter.
        RetryErrorState(clickHandler) {}
    }
    /**
     * A separate instance from suggestionsAdapter, so search results and suggestions keep
     * independent lists and loading footers.
     */
    private val searchAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RetryErrorState(clickHandler) {}
    }
    private val inviteAdapter: ContactAdapter by lazy {
        ContactAdapter()
    }
    private val headerAdapter: ImportOptionsAdapter by lazy {
        ImportOptionsAdapter(
            ::navigateToLogin,
            ::requestReadContactsPermission,
            ::requestFacebookContactsAccess
        )
    }

    private val clickHandler = ClickListener.create {
        when (it) {
            is FriendAction2.Open -> openHome(it.friend.user.id)
            is FriendAction2.AddFriend -> viewModel.addFriend(it.user)
            is FriendAction2.Unfollow -> viewModel.removeFriend(it.user)
        }
    }

    companion object {
        fun newInstance(scopeId: String) = FriendSuggestionsFragment().apply {
            arguments = bundleOf("bundle_key_scope_id" to scopeId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    /**
     * Passes every activity result on to the view model unchanged, including results of screens
     * launched from the header actions.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Search text is observed before the search list is configured; any text emitted at once only
     * updates the query, and results arrive later through observeLists.
     */
    private fun setupViews() {
        setupSuggestionRecycler()
        setupErrorView()
        observeSearchText()
        setupSearchResults()
    }

    /**
     * Applies the same content as setErrorVisible without changing visibility, so the retry button
     * works before any state arrives.
     */
    private fun setupErrorView() = with(binding.noResults) {
        noResultsImage.makeVisible()
        noResultsImage.setImageResource(R.drawable.ic_no_connection)
        noResultsDescription.setText(R.string.an_error_occurred)
        noResultsSubtitle.makeGone()
        noResultsButton.setOnClickListener { viewModel.reload() }
        noResultsButton.makeVisible()
    }

    private fun setupSuggestionRecycler() = with(binding.suggestionRecycler) {
        addItemDecoration(ViewTypeDividerDecoration(context, setOf(FriendDelegate.viewType, InviteViewHolder.viewType)))
        setHasFixedSize(true)
        // Section adapters share view types so the divider decoration can match them
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build()
        // Section order is suggestions label, suggestions, invites label, invites, then the
        // import-options adapter last.
        adapter = ConcatAdapter(
            config,
            FooterAdapter(R.string.suggestions),
            suggestionsAdapter,
            FooterAdapter(R.string.invite_friends),
            inviteAdapter,
            headerAdapter
        )
    }

    private fun setupSearchResults() = with(binding.searchResultRecycler) {
        addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        setHasFixedSize(true)
        adapter = searchAdapter
    }

    private fun observeSearchText() {
        // Tied to viewLifecycleOwner so the subscription ends with the view, not with the
        // fragment.
        binding.searchFriendEditText.textChanges().toObservable().observeObservable(viewLifecycleOwner) {
            onSearchTextChanged(it)
        }
    }

    private fun onSearchTextChanged(it: CharSequence) {
        searchViewModel.setQuery(it.toString())
    }

    private fun observeViewModel() {
        observeHeader()
        observeLists()
        observeStates()
        observeLoginRequired()
        observeErrors()
    }

    private fun observeErrors() = with(viewModel) {
        getErrorEventsData().observeLiveData(viewLifecycleOwner) {
            showToast(it.getErrorMessage(requireContext()))
        }
    }

    private fun observeLoginRequired() = with(viewModel) {
        getToastEventsData().observeLiveData(viewLifecycleOwner) {
            // Only a true event opens the dialog, and its action leads to the email login screen.
            if (it) requireActivity().showLoginRequiredDialog { navigateToLogin() }
        }
    }

    private fun observeHeader() = with(viewModel) {
        getInviteStatusData().observe(viewLifecycleOwner, ::updateHeader)
    }

    private fun updateHeader(it: FriendSuggestionsHeaderState) {
        headerAdapter.setState(it)
    }

    private fun observeLists() = with(viewModel) {
        getFriendsData().observe(viewLifecycleOwner, ::submitSuggestions)
        getAddressBookInvitesData().observe(viewLifecycleOwner, ::submitInvites)
        searchViewModel.results.observe(viewLifecycleOwner, ::submitSearchResults)
    }

    private fun submitSuggestions(it: List<Identifiable>?) {
        suggestionsAdapter.submitList(it)
    }

    private fun submitInvites(it: List<UserToInvite>?) {
        inviteAdapter.submitList(it)
    }

    private fun submitSearchResults(it: List<Identifiable>?) {
        searchAdapter.submitList(it)
    }

    private fun observeStates() = with(viewModel) {
        getViewStateData().observe(viewLifecycleOwner, ::handleAction)
        searchViewModel.state.observe(viewLifecycleOwner, ::renderSearchState)
    }

    /**
     * Maps the fullscreen state: Loading shows the loading footer, Empty shows the suggestion
     * list, and FullscreenError shows the retry view.
     */
    private fun handleAction(action: FullscreenState) = when (action) {
        is FullscreenState.Loading -> showLoadingState()
        is FullscreenState.Empty -> showSuggestionsState()
        is FullscreenState.FullscreenError -> showInviteState()
    }

    private fun renderSearchState(state: ListState) {
        // For example, Idle shows only the suggestions, Loading shows the search list with its
        // loading footer, and Empty hides both lists and shows the no-results message; any other
        // state shows the search list.
        binding.searchResultRecycler.isVisible = state != ListState.Idle && state != ListState.Empty
        binding.suggestionRecycler.isVisible = state == ListState.Idle
        searchAdapter.setShowLoadingFooter(state == ListState.Loading)
        setNoResultsVisible(state == ListState.Empty)
    }

    private fun navigateToLogin() {
        AuthenticationActivity.startFromFragment(this, AuthOptions(email = true))
    }

    private fun openHome(id: String) = (requireActivity() as HomeActivity).showUserProfile(id)

    private fun requestFacebookContactsAccess() {
        val scope = setOf(
            "public_profile",
            "email",
            "user_friends"
        )
        // The scope asks for profile, email and the friend list, and is passed along with the
        // fragment.
        LoginManager.getInstance().logInWithReadPermissions(this, scope)
    }

    private fun requestReadContactsPermission() {
        // The request code must match the one checked in onRequestPermissionsResult.
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 1234)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1234 -> {
                // A result without READ_CONTACTS in it, or with empty arrays, gives index -1 and
                // is reported as not connected.
                val permissionIndex = permissions.indexOf(Manifest.permission.READ_CONTACTS)
                viewModel.setAddressBookConnected(permissionIndex != -1 && grantResults[permissionIndex] == PERMISSION_GRANTED)
            }
        }
    }

    /**
     * Despite its name, this hides the suggestions and shows the connection-error view with its
     * retry button.
     */
    private fun showInviteState() {
        setSuggestionsVisible(false)
        setLoading(false)
        setErrorVisible(true)
    }

    private fun showLoadingState() {
        setSuggestionsVisible(false)
        setLoading(true)
        setErrorVisible(false)
    }

    private fun showSuggestionsState() {
        setSuggestionsVisible(true)
        setLoading(false)
        setErrorVisible(false)
    }

    private fun setSuggestionsVisible(it: Boolean) {
        binding.suggestionRecycler.isVisible = it
    }

    /**
     * Rewrites image, text and button every time because setNoResultsVisible may have replaced
     * them with the no-results look.
     */
    private fun setErrorVisible(it: Boolean) = with(binding.noResults) {
        root.isVisible = it
        noResultsImage.makeVisible()
        noResultsImage.setImageResource(R.drawable.ic_no_connection)
        noResultsDescription.setText(R.string.an_error_occurred)
        noResultsSubtitle.makeGone()
        noResultsButton.setOnClickListener { viewModel.reload() }
        noResultsButton.makeVisible()
    }

    /**
     * The no-results look has text only: image, subtitle and retry button are hidden.
     */
    private fun setNoResultsVisible(it: Boolean) = with(binding.noResults) {
        root.isVisible = it
        noResultsImage.makeGone()
        noResultsDescription.setText(R.string.no_results_found)
        noResultsSubtitle.makeGone()
        noResultsButton.makeGone()
    }

    private fun setLoading(it: Boolean) {
        // Suggestion loading is shown as a footer on the suggestions adapter, not as a separate
        // view.
        suggestionsAdapter.setShowLoadingFooter(it)
    }
}
