/*
 * Collects a first name, a last name and, for email sign-up, a password, then asks the sign-up
 * view model to register and opens the profile image screen on success. The fragment argument
 * picks the path: a phone initializer hides the password field and registers with its phone number
 * and token, while an email initializer registers with its email and the typed password.
 * View-model state drives the error text, progress indicator and button, and per-field error
 * LiveData drives each input's error. Edits reach the view model only after isSubmitted returns
 * true.
 */
package app.signup

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.content.FieldError
import app.util.onClick
import app.util.viewBinding
import common.observeEvent
import app.gohere.tanzania.R
import app.ui.binding.FragmentUserDetailsBinding
import app.util.clearErrorOnLifecycle
import app.util.getErrorMessage
import app.util.hideKeyboard
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible
import app.util.observeObservable
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding2.widget.RxTextView.textChanges
import nl.selsaren.gohere.ui.authentication.profile.ProfileImageActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserDetailsFragment : Fragment(R.layout.fragment_user_details) {

    /**
     * Binds lazily against requireView, so it may be used only while the fragment's view exists.
     */
    private val binding by viewBinding { FragmentUserDetailsBinding.bind(requireView()) }

    /**
     * Provided by Koin and scoped to this fragment.
     */
    private val viewModel by viewModel<SignUpViewModel>()

    /**
     * Read on first access. requireArguments throws if the fragment was created without arguments,
     * and this key string must match the one createArgs writes.
     */
    private val initializer by lazy {
        requireArguments().getParcelable<UserDetails>("bundle_key_user_details_initializer")
    }

    private fun setupObservers() {
        observeUserDetailsState()
        observeFirstNameError()
        observeLastNameError()
        observePasswordError()
        observeRegistrationSuccess()
    }

    /**
     * Invalid shows the generic required-field text, Errors joins its messages with commas, and
     * any other error shows its own message. A null error clears the field's error. The last-name
     * and password observers repeat this mapping.
     */
    private fun observeFirstNameError() {
        viewModel.firstNameError.observe(viewLifecycleOwner) { error ->
            binding.firstNameInput.error = when (error) {
                is FieldError.Invalid -> getString(R.string.field_required)
                is FieldError.Errors -> error.messages.joinToString()
                else -> error?.message
            }
        }
    }

    private fun observeLastNameError() {
        viewModel.lastNameError.observe(viewLifecycleOwner) { error ->
            binding.lastNameInput.error = when (error) {
                is FieldError.Invalid -> getString(R.string.field_required)
                is FieldError.Errors -> error.messages.joinToString()
                else -> error?.message
            }
        }
    }

    private fun observePasswordError() {
        viewModel.passwordError.observe(viewLifecycleOwner) { error ->
            binding.passwordInput.error = when (error) {
                is FieldError.Invalid -> getString(R.string.field_required)
                is FieldError.Errors -> error.messages.joinToString()
                else -> error?.message
            }
        }
    }

    private fun observeRegistrationSuccess() {
        // A false value is ignored.
        viewModel.success.observeEvent(viewLifecycleOwner) { success ->
            if (success) {
                // The keyboard is hidden before leaving so it does not stay over the next screen.
                requireActivity().hideKeyboard()
                openProfileImage()
            }
        }
    }

    private fun openProfileImage() {
        ProfileImageActivity.start(requireActivity())
        // Finishing the host activity after starting the next one means Back from the profile
        // image screen does not return to this form.
        requireActivity().finish()
    }

    /**
     * Only LoadingState swaps the create button for the progress indicator, so the button cannot
     * be tapped during a request. Only GlobalError shows the error text, filled from the
     * throwable.
     */
    private fun observeUserDetailsState() {
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is SignUpState.IdleState -> {
                    binding.userDetailsError.makeInvisible()
                    binding.userDetailsProgress.makeGone()
                    binding.createAccountButton.makeVisible()
                }
                is SignUpState.LoadingState -> {
                    binding.userDetailsError.makeInvisible()
                    binding.userDetailsProgress.makeVisible()
                    binding.createAccountButton.makeGone()
                }
                is SignUpState.SuccessState -> {
                    binding.userDetailsError.makeInvisible()
                    binding.userDetailsProgress.makeGone()
                    binding.createAccountButton.makeVisible()
                }
                is SignUpState.GlobalError -> {
                    binding.userDetailsError.makeVisible()
                    binding.userDetailsProgress.makeGone()
                    binding.createAccountButton.makeVisible()

                    val message = getErrorMessage(state.throwable)
                    binding.userDetailsError.text = message
                }
            }
        }
    }

    private fun setupViews() {
        setupFirstNameInput()
        setupLastNameInput()
        setupPasswordInput()
        setupCreateAccountButton()
    }

    private fun setupCreateAccountButton() {
        binding.createAccountButton.onClick {
            submitDetails()
        }
    }

    private fun setupFirstNameInput() {
        binding.firstNameInput.clearErrorOnLifecycle(viewLifecycleOwner)
        // Emits only when the field flips between empty and non-empty, including once on
        // subscribe. For example, typing A into an empty field emits false and re-sends A. Typing
        // a second letter emits false again and is filtered, so the view model keeps A until the
        // next flip or submission.
        val isFirstNameErrorLive = textChanges(binding.firstNameEdit)
            .map { it.isEmpty() }
            .distinctUntilChanged()

        isFirstNameErrorLive.observeObservable(viewLifecycleOwner) {
            // Before the first create attempt nothing is pushed, so edits do not reach the view
            // model until then.
            if (viewModel.isSubmitted()) {
                viewModel.setFirstName(binding.firstNameEdit.text.toString())
            }
        }
    }

    private fun setupLastNameInput() {
        binding.lastNameInput.clearErrorOnLifecycle(viewLifecycleOwner)
        val isLastNameErrorLive = textChanges(binding.lastNameEdit)
            .map { it.isEmpty() }
            .distinctUntilChanged()

        isLastNameErrorLive.observeObservable(viewLifecycleOwner) {
            if (viewModel.isSubmitted()) {
                viewModel.setLastName(binding.lastNameEdit.text.toString())
            }
        }
    }

    private fun setupPasswordInput() {
        when (initializer) {
            is UserDetails.UserDetailsPhone -> {
                // Phone sign-up has no password, so the field is hidden and no watcher is
                // attached.
                binding.passwordInput.makeGone()
            }

            is UserDetails.UserDetailsEmail -> {
                binding.passwordInput.clearErrorOnLifecycle(viewLifecycleOwner)
                val isPasswordErrorLive = textChanges(binding.passwordEdit)
                    .map { it.isEmpty() }
                    .distinctUntilChanged()

                isPasswordErrorLive.observeObservable(viewLifecycleOwner) {
                    if (viewModel.isSubmitted()) {
                        viewModel.setPassword(binding.passwordEdit.text.toString())
                    }
                }
            }
        }
    }

    private fun submitDetails() {
        // Binding to a val lets each branch smart-cast and read that subtype's phone and token, or
        // its email.
        when (val details = initializer) {
            is UserDetails.UserDetailsPhone -> {
                val phoneNumber = details.phone
                // A null Editable is sent as an empty string instead of skipping the call.
                val firstName = binding.firstNameEdit.text?.toString() ?: ""
                val lastName = binding.lastNameEdit.text?.toString() ?: ""
                val tvpToken = details.tvpToken
                viewModel.registerWithPhone(phoneNumber, firstName, lastName, tvpToken)
            }

            is UserDetails.UserDetailsEmail -> {
                val email = details.email
                val firstName = binding.firstNameEdit.text?.toString() ?: ""
                val lastName = binding.lastNameEdit.text?.toString() ?: ""
                val password = binding.passwordEdit.text?.toString() ?: ""

                viewModel.registerWithEmail(email, firstName, lastName, password)
            }
        }
    }

    /**
     * Views are wired before observers, so the text watchers exist before state and error LiveData
     * first deliver.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupObservers()
    }

    /**
     * Uses requireContext, so it works only while the fragment is attached.
     */
    private fun getErrorMessage(throwable: Throwable): String =
        throwable.getErrorMessage(requireContext())

    companion object {
        // Stores UserDetails as a Parcelable under the same key that initializer reads back.
        fun createArgs(initializer: UserDetails): Bundle =
            bundleOf(
                "bundle_key_user_details_initializer" to initializer
            )
    }
}
