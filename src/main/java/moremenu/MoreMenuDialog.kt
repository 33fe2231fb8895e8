/*
 * Shows a bottom sheet menu with about, FAQ and logout entries plus the app version, forwarding
 * navigation to the host activity. Logout runs through LogoutViewModel. The sheet observes its
 * one-shot result to either reset the host and close, or show an error. The logged-in flag decides
 * whether the logout button is visible. Observers use viewLifecycleOwner, so they stop when the
 * sheet's view is destroyed.
 */
package moremenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.gohere.tanzania.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import common.observeEvent
import app.util.viewBinding
import config.VersionInfo
import app.util.hideKeyboard
import app.util.showToast
import app.ui.binding.DialogMoreMenuBinding
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreMenuDialog : BottomSheetDialogFragment() {

    /**
     * Bound lazily from requireView(), so the binding may only be read once the view exists, from
     * onViewCreated onward.
     */
    private val binding by viewBinding { DialogMoreMenuBinding.bind(requireView()) }
    /**
     * Casts the host on every access, so hosting this sheet in any other activity throws a
     * ClassCastException.
     */
    private val homeActivity: HomeActivity
        get() = requireActivity() as HomeActivity

    private val viewModel by viewModel<LogoutViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.dialog_more_menu, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.aboutButton.setOnClickListener { onFirstItemClicked() }
        binding.faqButton.setOnClickListener { onSecondItemClicked() }
        binding.logoutButton.setOnClickListener { viewModel.logout() }
        showVersion()
        observeViewModel()
    }

    private fun showVersion() {
        with(binding) {
            // Joins a fixed label with the version string returned by VersionInfo.
            appInfo.text = "v1.0.0 (17.2) production - ${VersionInfo.getCurrentAppVersion()}"
        }
    }

    private fun observeViewModel() {
        with(viewModel) {
            logoutResult.observeEvent(viewLifecycleOwner) {
                // On success the keyboard is hidden and the host's tabs reset before the sheet
                // dismisses itself. On failure the sheet stays open and shows a toast.
                if (it) {
                    val activity = homeActivity
                    activity.hideKeyboard()
                    activity.resetAllTabs()
                    dismiss()
                } else {
                    showToast(R.string.an_error_occurred)
                }
            }
            // The logout button is hidden whenever the repository reports no logged-in user.
            isLoggedIn.observe(viewLifecycleOwner) { isLoggedIn ->
                binding.logoutButton.isVisible = isLoggedIn
            }
        }
    }

    private fun onFirstItemClicked() {
        homeActivity.showCreateBucketList()
    }

    private fun onSecondItemClicked() {
        homeActivity.showDefaultPage()
    }

    companion object
}
