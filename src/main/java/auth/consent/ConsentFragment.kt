package auth.consent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import app.gohere.tanzania.R
import app.resource.ResourceStatus
import app.ui.binding.FragmentConsentBinding
import app.util.makeGone
import app.util.makeVisible
import app.util.openCustomTab
import org.koin.core.annotation.KoinInternalApi
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.util.autoCleared
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory

/**
 * A [BottomSheetDialogFragment] subclass.
 */
class ConsentFragment : BottomSheetDialogFragment() {

	companion object ConsentCompanion {}

	private val binding by autoCleared { FragmentConsentBinding.bind(requireView()) }

	/**
	 * Returns the view model
	 *
	 * @return [FacebookAuthViewModel]
	 */
	@OptIn(KoinInternalApi::class)
	private val viewModel by viewModels<FacebookAuthViewModel>(
		ownerProducer = { ViewModelStoreOwner { requireActivity().viewModelStore } },
		factoryProducer = {
			getViewModelFactory(
				{ ViewModelOwner.from(ViewModelStoreOwner { requireActivity().viewModelStore }) },
				FacebookAuthViewModel::class,
				null,
				null,
				null,
				getKoinScope()
			)
		}
	)

	private fun bindListeners() {

        binding.agreeButton.setOnClickListener {
	        viewModel.grantFacebookAccess()
        }
		binding.privacyPolicyButton.setOnClickListener {
			val url = "https://app.example/share/tanzania/docs/privacy-policy/"
			requireActivity().openCustomTab(url)
		}

		// Observing with the view lifecycle owner stops updates once the sheet's view is
		// destroyed.
		viewModel.stateState.observe(viewLifecycleOwner) { resource ->

			when (val status = resource?.status) {
				is ResourceStatus.Error -> {

					// On error the progress bar is hidden and both buttons return, so the user can
					// try again.
					binding.apply {
						loadingProgressBar.makeGone()
						agreeButton.makeVisible()
						privacyPolicyButton.makeVisible()

						// The toast text is the error's message, which may be null.
						val message = status.error.message
						Toast.makeText(requireContext(), message, Toast.LENGTH_LONG)
							.show()
					}
				}
				// While loading, both buttons are hidden so consent cannot be sent twice from this
				// sheet.
				ResourceStatus.Loading -> binding.apply {
					agreeButton.makeGone()
					privacyPolicyButton.makeGone()
					loadingProgressBar.makeVisible()
				}
				// Success changes nothing here; the login outcome arrives through the result event
				// instead.
				ResourceStatus.Success -> Unit
				null -> Unit
			}
		}
	}

	/**
	 * Called immediately after [onCreateView]
	 * has returned, but before any saved state has been restored into the view.
	 * This gives subclasses a chance to initialize themselves once
	 * they know their view hierarchy has been completely created.  The fragment's
	 * view hierarchy is not however attached to its parent at this point.
	 * @param view The View returned by [onCreateView].
	 * @param savedInstanceState If non-null, this fragment is being re-constructed
	 * from a previous saved state as given here.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Listeners are bound after the view exists because the binding is built from
		// requireView().
		super.onViewCreated(view, savedInstanceState)
		bindListeners()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_consent, container, false)
	}
}
