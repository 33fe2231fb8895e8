/*
 * A fragment screen lists friend suggestions and invite options, and lets the user follow
 * suggested users, share an invite, grant contacts access or connect Facebook. Adapter clicks go
 * either to the suggestions view model or to the shared Facebook auth view model. Permission
 * results and login results are fed back into the suggestions view model, whose resource state
 * decides whether the progress bar, the error view or the list is shown. The arguments must carry
 * a Config, which decides whether the Done and back controls appear. Done ends the host activity
 * with any stored Facebook token.
 */
package app.gohere.friends

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.gohere.tanzania.R
import auth.consent.FacebookLoginResult
import auth.consent.ConsentFragment
import auth.consent.FacebookAuthViewModel
import app.ui.binding.FragmentInviteFriendsBinding
import ui.image.ViewTypeDividerDecoration
import dev.chrisbanes.insetter.applyInsetter
import common.observeEvent
import app.util.viewBinding
import app.friends2.FriendsListItem
import app.friends2.ShareTarget as InviteOption
import kotlinx.parcelize.Parcelize
import app.gohere.content.User
import nl.selsaren.gohere.ui.friends.invite.InviteFriendsActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.resource.Resource
import app.resource.ResourceStatus
import app.util.hasPermission
import app.util.makeGone
import app.util.makeVisible

class InviteFriendsFragment : Fragment(R.layout.fragment_invite_friends) {

    private val binding by viewBinding { FragmentInviteFriendsBinding.bind(requireView()) }

    /**
     * The view model is created knowing whether READ_CONTACTS is already granted; later grants
     * reach it only through setAddressBookPermission.
     */
    private val viewModel: FriendSuggestionsViewModel by viewModel {
        parametersOf(requireContext().hasPermission(Manifest.permission.READ_CONTACTS))
    }
    /**
     * The view model is shared with the activity, so login results raised elsewhere, such as from
     * the consent sheet, also reach this fragment.
     */
    private val consentViewModel: FacebookAuthViewModel by sharedViewModel()

    private val adapter: InviteFriendsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        InviteFriendsAdapter(
            onInviteOptionClick = ::showInviteOption,
            onFollowUserClick = ::followUser,
            onFacebookLoginClick = ::startFacebookLogin,
            onImportContactsClick = ::requestContactsPermission
        )
    }

    private fun startFacebookLogin() {
        // This only registers launchers with the activity; the login outcome arrives later through
        // resultState, which observeViewModel handles.
        consentViewModel.registerLaunchers(requireActivity())
    }

    private fun followUser(user: User) {
        viewModel.followUser(user)
    }

    private fun requestContactsPermission() {
        // The answer comes back in onRequestPermissionsResult under this same request code.
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), RC_CONTACTS_PERMISSION)
    }

    private fun showInviteOption(option: InviteOption) {
        option.share(requireActivity())
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == RC_CONTACTS_PERMISSION) {
            // The index is looked up instead of assuming position 0, so a missing entry (e.g.
            // empty arrays after a cancelled prompt) counts as denied. For example, permissions
            // [READ_CONTACTS] with grantResults [PERMISSION_DENIED] gives false.
            val permIndex = permissions.indexOf(Manifest.permission.READ_CONTACTS)
            val hasPermission = permIndex != -1 && grantResults[permIndex] == PackageManager.PERMISSION_GRANTED
            viewModel.setAddressBookPermission(hasPermission)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Toolbar is padded below the status bar, the list above the navigation bar
        binding.toolbar.applyInsetter {
            type(statusBars = true) {
                padding()
            }
        }
        binding.contentRecycler.applyInsetter {
            type(navigationBars = true) {
                padding()
            }
        }

        // setupToolbar runs first because it throws when the arguments are missing. The adapter is
        // attached before observing, so the first emission already has a list to fill.
        setupToolbar()
        setupRecycler()
        observeViewModel()
    }

    private fun setupRecycler() = with(binding.contentRecycler) {
        // Dividers are drawn only around suggestion and invite-option rows, not around other view
        // types.
        val divider = ViewTypeDividerDecoration(
            requireContext(),
            setOf(
                R.layout.invite_friends_suggestion_layout,
                R.layout.invite_friends_invite_option_layout
            )
        )
        setHasFixedSize(true)
        addItemDecoration(divider)
        layoutManager = LinearLayoutManager(requireContext())
        setAdapter(this@InviteFriendsFragment.adapter)
    }

    private fun observeViewModel() {
        viewModel.suggestions.observe(viewLifecycleOwner) { result -> renderState(result) }
        viewModel.errors.observe(viewLifecycleOwner) { error -> showError(error) }
        // The activity's Facebook login (the consent sheet's too) hands the suggestions the token and
        // closes the sheet; other consent events are ignored.
        consentViewModel.resultState.observeEvent(viewLifecycleOwner) { result ->
            when (result) {
                // The user has no Facebook registration yet, so the consent sheet is shown
                // instead.
                FacebookLoginResult.NotRegistered -> {
                    showFacebookConsent()
                }
                is FacebookLoginResult.LoggedIn -> {
                    (requireActivity().supportFragmentManager.findFragmentByTag("FacebookConsentFragment") as? ConsentFragment)?.dismiss()
                    viewModel.connectFacebook()
                }
                else -> Unit
            }
        }
    }

    private fun renderState(result: Resource<List<FriendsListItem>>?) {
        when (result?.status) {
            ResourceStatus.Loading -> {
                binding.progress.makeVisible()
                binding.noResults.root.makeGone()
                binding.contentRecycler.makeGone()
            }
            ResourceStatus.Success -> {
                // The commit callback may run after diffing finishes, so this view's binding is
                // captured now and passed in rather than read through the delegate later.
                val currentBinding = binding
                // The progress bar stays up until the new items are committed, so the list never
                // appears empty or stale in between.
                adapter.submitList(result.data) {
                    showContent(currentBinding)
                }
            }
            is ResourceStatus.Error -> {
                binding.progress.makeGone()
                binding.contentRecycler.makeGone()
                binding.noResults.root.makeVisible()
                // The error state reuses the no-results layout, and its button re-fetches through
                // refresh.
                binding.noResults.noResultsDescription.text = getString(R.string.something_went_wrong)
                binding.noResults.noResultsButton.setOnClickListener { onRetryClick() }
                binding.noResults.noResultsImage.setImageResource(R.drawable.ic_no_connection)
            }
            // A null value (nothing emitted yet) leaves the views as they are.
            null -> Unit
        }
    }

    private fun showContent(binding: FragmentInviteFriendsBinding) {
        binding.progress.makeGone()
        binding.noResults.root.makeGone()
        binding.contentRecycler.makeVisible()
    }

    private fun onRetryClick() {
        viewModel.refresh()
    }

    private fun showError(error: Throwable) {
        // The throwable's details are not shown; every error gets the same generic message.
        Toast.makeText(requireContext(), R.string.something_went_wrong, Toast.LENGTH_LONG).show()
    }

    private fun setupToolbar() {
        // Callers must pass Config.toBundle() as the fragment arguments, or opening the screen
        // crashes here.
        val config = requireArguments().getParcelable<Config>(EXTRA_CONFIG)
            ?: throw IllegalArgumentException("Missing arguments")
        if (config.withDone) {
            binding.toolbar.inflateMenu(R.menu.toolbar_invite_friends_menu)
            binding.toolbar.setOnMenuItemClickListener(::onMenuItemClick)
        }
        if (config.withBack) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            binding.toolbar.setNavigationOnClickListener { onNavigationClick() }
        }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.done -> {
                // Done finishes the activity, handing on the Facebook token when there is one.
                val facebookToken = viewModel.facebookToken.value
                (requireActivity() as InviteFriendsActivity).finishWithResult(
                    facebookToken
                )
                true
            }
            else -> false
        }
    }

    private fun onNavigationClick() {
        // Going through the dispatcher lets any registered back callbacks run before the default
        // back handling.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun showFacebookConsent() {
        ConsentFragment()
            .show(
                requireActivity().supportFragmentManager,
                "FacebookConsentFragment"
            )
    }

    @Parcelize
    data class Config(
        val withBack: Boolean = false,
        val withDone: Boolean = false
    ) : Parcelable {
        /**
         * The key matches the lookup in setupToolbar.
         */
        fun toBundle(): Bundle = bundleOf(EXTRA_CONFIG to this@Config)
    }

    companion object {
        private const val EXTRA_CONFIG = "extra_config"

        /**
         * The code only has to tell this request apart in onRequestPermissionsResult.
         */
        private const val RC_CONTACTS_PERMISSION = 1234
    }

}
