/*
 * Shows either the bucket list or a sign-in prompt inside a child container, depending on the
 * login state published by BucketListViewModel. Once the view exists, it pads the app bar below
 * the status bar and starts observing that state. Each delivered value commits a fragment
 * transaction that replaces the container's current child, so only one of the two screens is
 * present at a time.
 */
package app.bucketlist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.bucketlist3.BucketListFragment
import common.observeEvent
import app.util.viewBinding
import app.gohere.tanzania.R
import app.landing.LandingLoginFragment2
import dev.chrisbanes.insetter.applyInsetter
import app.ui.binding.FragmentBucketlistContainerBinding
import org.koin.androidx.viewmodel.ext.android.stateViewModel

class BucketListContainerFragment : Fragment(R.layout.fragment_bucketlist_container) {

    /* ViewBinding */
    private val binding by viewBinding { FragmentBucketlistContainerBinding.bind(requireView()) }

    /* View Model */
    private val viewModel: BucketListViewModel by stateViewModel()

    /* Lifecycle methods */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Apply insets
        binding.appbarLayout.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }
        observeSignUpState()
    }

    private fun observeSignUpState() {
        // Bound to viewLifecycleOwner, so values stop arriving once the view is destroyed. The
        // view model emits only when the login state changes, so each event here is a real switch
        // between the two screens.
        viewModel.loggedIn.observeEvent(viewLifecycleOwner) { isLoggedIn: Boolean ->

            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .apply {
                    if (isLoggedIn) {
                        // The fixed tag lets the current child be found again through
                        // childFragmentManager.findFragmentByTag.
                        replace(
                            binding.container.id,
                            BucketListFragment::class.java,
                            null,
                            "BucketListOverviewFragment"
                        )
                    } else {
                        // When logged out, the prompt receives a text resource and an icon
                        // resource through createArgs, so it reads as a block on saving a place.
                        replace(
                            binding.container.id,
                            LandingLoginFragment2::class.java,
                            LandingLoginFragment2.createArgs(
                                R.string.sign_in_block_action_save_place,
                                R.drawable.ic_heart_outlined
                            ),
                            "UnavailableSignUpFragment"
                        )
                    }
                }
                .commit()
        }
    }
}
