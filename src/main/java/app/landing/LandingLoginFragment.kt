/*
 * Shows the landing screen of the sign-in flow and sends each button to its next step. The title
 * and skip button follow the AuthenticationTarget in the arguments. Sign-in and sign-up replace
 * this screen with IdentificationFragment on the back stack. Skip goes through LandingViewModel,
 * whose result opens HomeActivity. The Facebook button goes through FacebookAuthViewModel, whose
 * result either shows a consent dialog or opens the invite screen.
 */
package app.landing

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import app.gohere.tanzania.R
import app.util.autoCleared
import common.observeEvent
import auth.consent.FacebookLoginResult
import auth.consent.ConsentFragment
import auth.consent.FacebookAuthViewModel
import login.IdentificationFragment
import app.ui.binding.FragmentLandingLoginBinding
import androidx.core.os.bundleOf
import app.util.linkifyText
import app.util.makeGone
import app.util.makeVisible
import app.share.LinkResolver
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.authentication.AuthenticationTarget
import nl.selsaren.gohere.ui.friends.invite.InviteFriendsActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class LandingLoginFragment : Fragment(R.layout.fragment_landing_login) {

    /**
     * The binding is made on first access from requireView(), so touching it before onViewCreated
     * throws.
     */
    private val binding: FragmentLandingLoginBinding by autoCleared { FragmentLandingLoginBinding.bind(requireView()) }
    private val viewModel: LandingViewModel by viewModel()

    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * AuthenticationActivity.
     */
    private val loginActivity get() = requireActivity() as AuthenticationActivity
    private val consentViewModel by viewModel<FacebookAuthViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the arguments lack a target, so callers must build the arguments with
        // newArguments.
        val target = requireArguments().getParcelable<AuthenticationTarget>(BUNDLE_KEY_TARGET)!!

        applyTarget(target)
        setupClickListeners()
        bindDisclaimer()
        setupSkipButton()
        observeViewModels()
    }

    //region UI setup

    private fun bindDisclaimer() =
        binding.disclaimerTextView.linkifyText(LinkResolver::resolve)

    private fun setupClickListeners() {
        binding.signInButton.setOnClickListener { onLoginButtonClick() }
        binding.signUpButton.setOnClickListener { onRegisterButtonClick() }
        binding.facebookLoginButton.setOnClickListener { onConsentButtonClick() }
    }

    private fun setupSkipButton() {
        binding.skipLoginButton.setOnClickListener { onSkipButtonClick() }
    }

    //endregion
    //region Click handlers

    private fun onLoginButtonClick() = showIdentificationFragment(isLogin = true)

    private fun onRegisterButtonClick() = showIdentificationFragment(isLogin = false)

    /**
     * The click only calls registerLaunchers with the activity; the outcome arrives later through
     * resultState, handled in observeViewModels.
     */
    private fun onConsentButtonClick() = consentViewModel.registerLaunchers(requireActivity())

    private fun onSkipButtonClick() = viewModel.markUserAsDone()

    //endregion
    //region ViewModels

    private fun observeViewModels() {
        // Both observers are tied to viewLifecycleOwner, so callbacks stop once the view is
        // destroyed, even if the fragment itself lives on.
        viewModel.result.observeEvent(viewLifecycleOwner) { onGoHomeRequested() }
        consentViewModel.resultState.observeEvent(viewLifecycleOwner) {
            when (it) {
                // NotRegistered shows the consent dialog and LoggedIn opens the invite screen;
                // Cancelled and Failed leave the user on this screen with no feedback.
                FacebookLoginResult.NotRegistered -> onFacebookClick()
                FacebookLoginResult.Cancelled -> Unit
                is FacebookLoginResult.LoggedIn -> onInviteRequested()
                is FacebookLoginResult.Failed -> Unit
            }
        }
    }

    //endregion

    private fun applyTarget(target: AuthenticationTarget) {
        // DEFAULT shows the skip button; SHARED_BUCKET_LIST hides it, so the user cannot skip the
        // sign-in step from this screen.
        when (target) {
            AuthenticationTarget.DEFAULT -> {
                binding.title.setText(R.string.onboarding_landing_title)
                binding.skipLoginButton.makeVisible()
            }
            AuthenticationTarget.SHARED_BUCKET_LIST -> {
                binding.title.setText(R.string.authenticate_to_open_shared_list)
                binding.skipLoginButton.makeGone()
            }
        }
    }

    private fun onGoHomeRequested() {
        openHome()
    }

    private fun onFacebookClick() {
        showFacebookConsent()
    }

    private fun onInviteRequested() {
        openInviteFriends()
    }

    private fun showFacebookConsent() {
        // The dialog is shown in the activity's fragment manager rather than this fragment's child
        // manager, under a fixed tag.
        ConsentFragment().show(
            requireActivity().supportFragmentManager,
            "FacebookConsentFragment",
        )
    }

    /**
     * Finishing the activity after starting Home means Back from Home does not return to the
     * sign-in screens.
     */
    private fun openHome() {
        HomeActivity.start(requireActivity())
        requireActivity().finish()
    }

    private fun openInviteFriends() {
        InviteFriendsActivity.start(requireActivity())
        requireActivity().finish()
    }

    //region Navigation

    private fun showIdentificationFragment(isLogin: Boolean) {
        // This replaces whatever is in R.id.content and adds it to the back stack, so Back returns
        // to this landing screen; isLogin selects sign-in (true) or sign-up (false).
        loginActivity.supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace<IdentificationFragment>(
                containerViewId = R.id.content,
                args = IdentificationFragment.createArguments(isLogin),
            )
            addToBackStack("IdentificationFragment")
        }
    }

    //endregion

    companion object {

        /**
         * The same key is written by newArguments and read in onViewCreated.
         */
        private const val BUNDLE_KEY_TARGET = "bundle_key_target"

        fun newArguments(target: AuthenticationTarget): Bundle =
            bundleOf(BUNDLE_KEY_TARGET to target)
    }
}
