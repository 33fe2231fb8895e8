/*
 * Shows a password sign-in screen for an email passed in through its arguments. It forwards user
 * input to SignInViewModel and renders that view model's LiveData back onto the layout.
 * onViewCreated sets up the views first and then subscribes observers, all tied to
 * viewLifecycleOwner. A login click sends the stored email and the typed password to the view
 * model. Its loginResult then drives the progress, button and error visibility, and its userId
 * event finishes the activity. Arguments must be built with createArguments, because the email is
 * read with a non-null assertion.
 */
package app.gohere.signin

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import app.forgotpassword.ForgotPasswordFragment
import app.gohere.tanzania.R
import app.resource.Resource
import app.resource.ResourceStatus
import app.util.appendImageSpan
import app.util.clearErrorOnLifecycle
import app.util.getErrorMessage
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible
import app.util.observeObservable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.widget.RxTextView
import common.observeEvent
import app.util.onClick
import app.util.viewBinding
import exceptions.InvalidCredentialsException
import exceptions.SignInFailedException
import app.ui.binding.FragmentSignInBinding
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignInFragment : Fragment(R.layout.fragment_sign_in) {

    /**
     * The binding lambda calls requireView(), so binding can only be used once the view exists,
     * which means from onViewCreated onward.
     */
    private val binding by viewBinding { FragmentSignInBinding.bind(requireView()) }
    private val viewModel: SignInViewModel by viewModel()

    /**
     * Read on first use, and throws if the arguments lack the email key.
     */
    private val email: String by lazy {
        requireArguments().getString(USER_EMAIL_KEY)!!
    }
    /**
     * Falls back to false when the flag is absent. This one value switches both the explanation
     * text and the title variant.
     */
    private val needsExplanation: Boolean by lazy {
        requireArguments().getBoolean(NEED_EXPLANATION_TEXT_KEY, false)
    }

    private fun setupViews() {
        setupTitle()
        setupExplanation()
        setupPasswordField()
        setupLoginButton()
        setupForgotPassword()
    }

    private fun setupLoginButton() {
        // The password is read at click time rather than cached, so the text present when the
        // button is pressed is what gets sent.
        binding.emailLoginButton.onClick {
            val password = binding.passwordEditText.text.toString()
            viewModel.signIn(email, password)
        }
    }

    private fun setupExplanation() {
        binding.explanationText.isVisible = needsExplanation
        binding.disclaimerTextView.setOnClickListener {
            viewModel.showDisclaimer()
        }
    }

    private fun setupForgotPassword() {
        binding.forgotPasswordTextView.onClick {
            showForgotPasswordScreen()
        }
    }

    /**
     * Each text change reports the whole field content, so formValid follows whether the password
     * is currently empty.
     */
    private fun setupPasswordField() {
        binding.passwordTextInputLayout.clearErrorOnLifecycle(viewLifecycleOwner)
        RxTextView.textChanges(binding.passwordEditText)
            .observeObservable(viewLifecycleOwner) {
                viewModel.onPasswordChanged(binding.passwordEditText.text.toString())
            }
    }

    /**
     * With the explanation flag, the title uses please_sign_in_with combined with the logo
     * drawable, sized and coloured from the title's own text size and colours. Otherwise it is the
     * plain verify_your_account string.
     */
    private fun setupTitle() {
        val title = if (needsExplanation) {
            R.string.please_sign_in_with
        } else {
            R.string.verify_your_account
        }

        val titleString = getString(title)

        if (needsExplanation) {
            val titleImageString = SpannableStringBuilder().appendImageSpan(
                context = requireContext(),
                content = titleString,
                drawableRes = R.drawable.ic_logo_gohere_black,
                size = binding.title.textSize,
                textColors = binding.title.textColors
            )

            binding.title.text = titleImageString
        } else {
            binding.title.text = titleString
        }
    }

    /**
     * Replaces the activity's R.id.content container with the forgot-password screen. The
     * transaction goes on the back stack, so Back returns to this screen.
     */
    private fun showForgotPasswordScreen() {
        requireActivity().supportFragmentManager.commit {
            replace<ForgotPasswordFragment>(R.id.content)
            setReorderingAllowed(true)
            addToBackStack("ForgotPasswordFragment")
        }
    }

    /**
     * Both setup steps rely on binding and viewLifecycleOwner, which only exist from this callback
     * onward.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        observeFormValid()
        observeLoginResult()
        observeUserId()
        observeLoginEnabled()
        observeDisclaimer()
    }

    /**
     * The dialog shows only the inflated disclaimer layout and an OK button. The OK button has a
     * null listener, and tapping it still dismisses the dialog.
     */
    private fun observeDisclaimer() {
        viewModel.disclaimer.observeEvent(viewLifecycleOwner) { alert ->
            val customDisclaimerView =
                layoutInflater.inflate(R.layout.dialog_sign_in_disclaimer, null)

            MaterialAlertDialogBuilder(requireContext())
                .setPositiveButton(R.string.ok, null)
                .setView(customDisclaimerView)
                .create()
                .show()
        }
    }

    /**
     * This observer and observeFormValid both write the button's enabled state, so whichever
     * LiveData emitted last decides it. A null value here counts as disabled.
     */
    private fun observeLoginEnabled() {
        viewModel.isLoginEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.emailLoginButton.isEnabled = enabled ?: false
        }
    }

    /**
     * Each userId event ends the sign-in flow through finishWithUserId.
     */
    private fun observeUserId() = viewModel.userId.observeEvent(viewLifecycleOwner) { userId ->
        finishWithUserId(userId)
    }

    /**
     * On Error the message is shown and the button is restored so the user can retry. On Loading
     * the button is replaced by the progress indicator. On Success the progress is hidden and the
     * error stays invisible.
     */
    private fun observeLoginResult() =
        viewModel.loginResult.observe(viewLifecycleOwner) { resource: Resource<Unit> ->
            binding.apply {
                when (val status = resource.status) {
                    is ResourceStatus.Error -> {
                        emailLoginError.makeVisible()
                        emailLoginProgress.makeGone()
                        emailLoginButton.makeVisible()

                        val message = errorMessage(status.error)
                        emailLoginError.setText(message)
                    }
                    ResourceStatus.Loading -> {
                        emailLoginProgress.makeVisible()
                        emailLoginError.makeInvisible()
                        emailLoginButton.makeGone()
                    }
                    ResourceStatus.Success -> {
                        emailLoginProgress.makeGone()
                        emailLoginError.makeInvisible()
                        emailLoginButton.makeVisible()
                    }
                }
            }
        }

    private fun observeFormValid() =
        viewModel.formValid.observe(viewLifecycleOwner) { isValid ->
            binding.emailLoginButton.isEnabled = isValid
        }

    /**
     * InvalidCredentialsException uses its own message and falls back to the check-password string
     * only when that message is null. SignInFailedException always maps to the generic retry text.
     * Any other throwable goes through getErrorMessage.
     */
    private fun errorMessage(throwable: Throwable) = when {
        throwable is InvalidCredentialsException -> throwable.message ?: getString(R.string.sign_in_failed_check_password)
        throwable is SignInFailedException -> getString(R.string.sign_in_failed_try_again)
        else -> throwable.getErrorMessage(requireContext())
    }

    /**
     * When the activity is the task root, Home is started instead of returning a result, and the
     * user id goes unused. Otherwise the id is sent back as a RESULT_OK intent. In both cases the
     * activity then finishes after any shared-element transition.
     */
    private fun finishWithUserId(userId: String) {
        if (requireActivity().isTaskRoot) {
            HomeActivity.start(requireActivity())
        } else {
            val userResult = AuthenticationActivity.createUserIdIntent(userId)
            requireActivity().setResult(Activity.RESULT_OK, userResult)
        }
        requireActivity().supportFinishAfterTransition()
    }

    companion object {

        private const val USER_EMAIL_KEY = "bundle_key_user_email"
        private const val NEED_EXPLANATION_TEXT_KEY = "bundle_key_need_explanation"

        /**
         * loginWithProperDomain is stored under the explanation key and read back as
         * needsExplanation.
         */
        fun createArguments(
            email: String,
            loginWithProperDomain: Boolean
        ) = bundleOf(
            USER_EMAIL_KEY to email,
            NEED_EXPLANATION_TEXT_KEY to loginWithProperDomain
        )
    }
}
