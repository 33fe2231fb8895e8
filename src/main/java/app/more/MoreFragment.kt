/*
 * Shows the More tab, pads the app bar below the status bar, and opens a MoreMenuDialog from the
 * toolbar menu. It also swaps the child fragment in fragmentContainerView according to the sign-in
 * state from SignInStateViewModel. When the user is signed in it shows OwnProfileFragment, and
 * otherwise it shows LandingLoginFragment2 with arguments for the own-profile sign-in prompt.
 */
package app.more

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.replace

import app.gohere.tanzania.R

import app.ui.binding.FragmentMoreBinding

import dev.chrisbanes.insetter.applyInsetter

import app.landing.LandingLoginFragment2

import moremenu.MoreMenuDialog

import org.koin.androidx.viewmodel.ext.android.viewModel

import ownprofile.OwnProfileFragment

import common.observeEvent
import app.util.viewBinding

class MoreFragment : Fragment(R.layout.fragment_more) {

    private val binding by viewBinding { FragmentMoreBinding.bind(requireView()) }
    private val viewModel: SignInStateViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.appbar.applyInsetter {
            type(statusBars = true) {
                padding()
            }
        }

        observeSignInState()
        setupMenu()
    }

    private fun setupMenu() {
        binding.toolbar.setOnMenuItemClickListener(::onMenuItemClick)
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.more_menu -> MoreMenuDialog().show(childFragmentManager, "MoreMenuDialog")
        }

        // It returns true for every item, including ids it does not handle, so each click counts
        // as consumed.
        return true
    }

    private fun observeSignInState() {
        // Each emitted value replaces whatever child is currently in the container, so a change in
        // sign-in state swaps the screen. The observer is scoped to viewLifecycleOwner rather than
        // to the fragment itself.
        viewModel.signedIn.observeEvent(viewLifecycleOwner) {
            childFragmentManager.commit {
                setReorderingAllowed(true)

                when (it) {
                    true -> replace<OwnProfileFragment>(binding.fragmentContainerView.id, "OwnProfileFragment")
                    false -> replace<LandingLoginFragment2>(
                        binding.fragmentContainerView.id,
                        "UnavailableSignUpFragment",
                        LandingLoginFragment2.createArgs(
                            R.string.sign_in_block_action_own_profile,
                            R.drawable.ic_profile
                        )
                    )
                }
            }
        }
    }
}
