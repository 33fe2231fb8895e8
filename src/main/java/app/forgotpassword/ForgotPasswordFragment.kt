/*
 * Drives a screen where the user asks for a password reset email, passing input to
 * ForgotPasswordViewModel and rendering what it publishes. Each edit of the email field re-runs
 * validation, and the result toggles the send button; a click starts the request. The view model's
 * state then switches the error text, progress indicator and button, and a success event closes
 * the screen and shows a confirmation dialog. Setup runs in onViewCreated because the binding
 * reads requireView() and every observer is tied to viewLifecycleOwner.
 */
package app.forgotpassword

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import com.jakewharton.rxbinding2.widget.RxTextView
import common.observeEvent
import app.util.viewBinding
import content.EmailError
import app.ui.binding.FragmentForgotPasswordBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.util.clearErrorOnLifecycle
import app.util.getErrorMessage
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible
import app.util.observeObservable
import app.util.showDialog

class ForgotPasswordFragment : Fragment(R.layout.fragment_forgot_password) {
    
    companion object
    
    /**
     * Built from requireView(), so it can only be used while the fragment has a view.
     */
    private val binding by viewBinding { FragmentForgotPasswordBinding.bind(requireView()) }
    private val viewModel by viewModel<ForgotPasswordViewModel>()
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }
    
    private fun setupViews() {
        setupEmailInput()
        setupSendClick()
    }
    
    private fun setupEmailInput() {
        binding.emailInput.clearErrorOnLifecycle(viewLifecycleOwner)
        // Every text change re-validates the field, including the value RxTextView emits when
        // first subscribed; the lambda ignores its argument and reads the EditText directly.
        RxTextView.textChanges(binding.emailEdit)
            .observeObservable(viewLifecycleOwner) { text ->
                viewModel.validateEmail(binding.emailEdit.text.toString())
            }
    }
    
    private fun setupSendClick() {
        binding.sendResetButton.setOnClickListener {
            // A null text becomes an empty string, so the request always gets a non-null email.
            val email = binding.emailEdit.text?.toString().orEmpty()
            viewModel.requestPasswordReset(email)
        }
    }
    
    private fun observeViewModel() {
        observeUiState()
        observeEmailError()
        observeButtonEnabled()
        observeNavigation()
    }
    
    private fun observeButtonEnabled() {
        // A null value counts as disabled; the view model starts this at false, so the button
        // stays off until the first valid email.
        viewModel.buttonEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.sendResetButton.isEnabled = enabled ?: false
        }
    }
    
    private fun observeEmailError() {
        viewModel.emailError.observe(viewLifecycleOwner) { error ->
            binding.emailInput.error = when (error) {
                is EmailError.Required -> getString(R.string.field_required)
                is EmailError.Server -> error.messages.joinToString()
                // A null error clears any message shown on the field.
                null -> null
                else -> error.message
            }
        }
    }
    
    private fun observeUiState() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            with(binding) {
                // Success is drawn like Idle because the view model sets it after server field
                // errors, so the button comes back and only the field errors show.
                when (state) {
                    is ForgotPasswordState.Idle,
                    is ForgotPasswordState.Success -> {
                        forgotPasswordError.makeInvisible()
                        forgotPasswordProgress.visibility = View.INVISIBLE
                        sendResetButton.makeVisible()
                    }
                    is ForgotPasswordState.Loading -> {
                        forgotPasswordError.makeInvisible()
                        forgotPasswordProgress.makeVisible()
                        // The button is removed while loading, so it can't send a second request
                        // until the state changes.
                        sendResetButton.makeGone()
                    }
                    is ForgotPasswordState.ErrorGeneral -> {
                        forgotPasswordError.makeVisible()
                        forgotPasswordProgress.visibility = View.INVISIBLE
                        // The text comes from the throwable via getErrorMessage with this
                        // fragment's context.
                        forgotPasswordError.text = errorMessageOf(state.throwable)
                        sendResetButton.makeVisible()
                    }
                }
            }
        }
    }
    
    private fun observeNavigation() {
        // Only a true payload closes the screen.
        viewModel.successEvent.observeEvent(viewLifecycleOwner) { sent ->
            if (sent) {
                onEmailSent()
            }
        }
    }
    
    private fun onEmailSent() {
        // popBackStack only enqueues the pop, so this fragment is still attached when
        // requireActivity() and getString() run below; the dialog belongs to the activity and
        // outlives the fragment.
        requireActivity().supportFragmentManager.popBackStack()
        requireActivity().showDialog(
            message = getString(R.string.we_sent_you_an_email),
            title = getString(R.string.check_your_inbox),
            buttonPositive = getString(R.string.ok),
            listener = { dialog, _ -> dialog.dismiss() }
        )
    }
    
    private fun errorMessageOf(throwable: Throwable): String = throwable.getErrorMessage(requireContext())
}
