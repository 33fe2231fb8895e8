/*
 * Collects a six-digit verification code for one phone number, passes it to VerificationViewModel
 * and redraws the screen from what the view model publishes. The phone number and VerificationType
 * come from arguments built by newArguments and are read lazily on first use. Views are wired
 * before observers, and every text change in any field resubmits the whole code. The state
 * LiveData picks one of the show* layouts, while one-shot events clear the fields, show a toast,
 * finish the activity, open UserDetailsFragment or hand a token to EditOwnProfileActivity.
 */
package app.verify

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.ui.binding.VerificationBinding
import app.codeinput.CodeFieldLinker
import app.gohere.content.VerificationType
import app.util.getErrorMessage
import app.util.hideKeyboard
import app.util.makeGone
import app.util.makeVisible
import app.util.showKeyboard
import app.util.showToast
import common.observeEvent
import app.gohere.tanzania.R
import app.otp.input.VerificationCode
import app.signup.UserDetails
import app.signup.UserDetailsFragment
import app.util.observeNonNull
import app.util.onClick
import app.util.viewBinding
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import nl.selsaren.gohere.ui.profile.own.edit.EditOwnProfileActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class PhoneVerificationFragment : Fragment(R.layout.fragment_phone_verification) {
    /**
     * Built from requireView(), so it is only usable while the fragment has a view, from
     * onViewCreated onward.
     */
    private val binding by viewBinding { VerificationBinding.bind(requireView()) }

    private fun getErrorMessage(t: Throwable): String = t.getErrorMessage(requireContext())

    private val viewModel by viewModel<VerificationViewModel>()

    /**
     * Read on first access, and throws IllegalStateException if the fragment was not created with
     * newArguments.
     */
    private val phoneNumber by lazy {
        requireArguments().getString(ARG_PHONE_NUMBER)
            ?: error("phoneNumber should never be null")
    }

    /**
     * Takes a fresh snapshot of all six fields in order, first to sixth, and any field may still
     * be an empty string.
     */
    private fun readCodeInput(): VerificationCode = binding.let {
        VerificationCode(
            it.codeEditFirst.text.toString(),
            it.codeEditSecond.text.toString(),
            it.codeEditThird.text.toString(),
            it.codeEditFourth.text.toString(),
            it.codeEditFifth.text.toString(),
            it.codeEditSixth.text.toString()
        )
    }

    private val verificationType by lazy {
        // Same rule as phoneNumber: a missing argument fails on first use rather than at creation.
        requireArguments().getParcelable<VerificationType>(ARG_VERIFICATION_TYPE)
            ?: error("VerificationType should never be null")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupObservers()
    }

    private fun setupViews() {
        setupDescription()
        setupFirstCodeFields()
        setupNewCodeButton()
        setupRetryButton()
        setupChangeButton()
    }

    private fun setupDescription() {
        binding.description.text =
            getString(R.string.enter_the_code, phoneNumber)
    }

    private fun setupFirstCodeFields() = binding.run {
        // Chains the six fields in order, and each end field is given only the neighbour it
        // actually has.
        CodeFieldLinker.link(codeEditFirst, next = codeEditSecond)
        CodeFieldLinker.link(codeEditSecond, codeEditFirst, codeEditThird)
        CodeFieldLinker.link(codeEditThird, codeEditSecond, codeEditFourth)
        CodeFieldLinker.link(codeEditFourth, codeEditThird, codeEditFifth)
        CodeFieldLinker.link(codeEditFifth, codeEditFourth, codeEditSixth)
        CodeFieldLinker.link(codeEditSixth, previous = codeEditFifth)

        // Focus and keyboard go to the first field so the user can type at once.
        codeEditFirst.requestFocus()
        codeEditFirst.showKeyboard()

        // A listener goes on every field, so any edit submits the full six-part code as it stands.
        // setText in clearCodeFields also fires these listeners once per field.
        listOf(
            codeEditFirst,
            codeEditSecond,
            codeEditThird,
            codeEditFourth,
            codeEditFifth,
            codeEditSixth
        )
            .forEach { it.doAfterTextChanged { viewModel.submitCodeWithCheck(readCodeInput(), phoneNumber, verificationType) } }

    }

    private fun setupNewCodeButton() {
        binding.newCodeButton.onClick {
            // Asks for a new code for the same number, and the fields are cleared later through
            // the codeSent event.
            viewModel.requestCode(phoneNumber)
        }
    }

    private fun setupRetryButton() {
        binding.retryButton.onClick {
            // Resubmits the current field contents through submitCode instead of
            // submitCodeWithCheck.
            viewModel.submitCode(readCodeInput(), phoneNumber, verificationType)
        }
    }

    private fun setupChangeButton() {
        binding.changePhoneButton.onClick {
            // The keyboard is hidden before going back so it does not stay open over the previous
            // screen.
            requireActivity().hideKeyboard()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupObservers() {
        observeViewState()
        observeNewCodeState()
        observeSuccess()
        observeCodeCleared()
        observeUserId()
        observeTvpToken()
        observeProfileUpdate()
    }

    private fun observeCodeCleared() {
        viewModel.codeSent.observeEvent(viewLifecycleOwner) { codeSending ->
            if (codeSending) {
                // Only a true event clears the fields, and a false one is ignored.
                clearCodeFields()
            }
        }
    }

    private fun observeNewCodeState() {
        // The emitted Boolean is written straight into isEnabled, so true enables the button.
        viewModel.loading.observe(viewLifecycleOwner) { newCodeButtonEnabled ->
            binding.newCodeButton.isEnabled = newCodeButtonEnabled
        }
        // A value of 0 shows the plain label, while for example 30 appends " (30)" to it.
        viewModel.resendSeconds.observe(viewLifecycleOwner) { resendSeconds ->
            binding.newCodeButton.text =
                if (resendSeconds == 0)
                    getString(R.string.send_me_new_code)
                else
                    getString(R.string.send_me_new_code) + " ($resendSeconds)"
        }
    }

    /**
     * The event payload is treated as the user id for finishing the activity.
     */
    private fun observeUserId() = viewModel.sessionToken.observeEvent(viewLifecycleOwner) { userId ->
        finishWithUserId(userId)
    }

    private fun observeSuccess() {
        viewModel.signInSuccess.observeEvent(viewLifecycleOwner) { success ->
            if (success) {
                showToast(R.string.success)
            }
        }
    }

    private fun observeTvpToken() =
        viewModel.changedPhone.observeEvent(viewLifecycleOwner) { showUserDetails(UserDetails.UserDetailsPhone(phone = phoneNumber, tvpToken = it)) }

    private fun observeProfileUpdate() = viewModel.registeredToken.observeEvent(viewLifecycleOwner) {
        (requireActivity() as EditOwnProfileActivity).onTokenReceived(it)
    }

    private fun showUserDetails(userDetails: UserDetails) {
        // Uses the activity's fragment manager, so the whole R.id.content container is replaced,
        // not a child of this fragment.
        requireActivity().supportFragmentManager.commit {
            replace(
                R.id.content,
                UserDetailsFragment::class.java,
                UserDetailsFragment.createArgs(userDetails)
            )
            setReorderingAllowed(true)
            // Added to the back stack so that back returns to this verification screen.
            addToBackStack("UserDetailsFragment")
        }
    }

    private fun observeViewState() {
        viewModel.state.observe(viewLifecycleOwner) {
            // Each VerificationState maps to one layout, and both error kinds share showError.
            when (it) {
                is VerificationState.Submitting -> showLoadingState()
                is VerificationState.ErrorVerificationRequest -> showError(it.throwable)
                is VerificationState.ErrorNewCode -> showError(it.throwable)
                is VerificationState.Retry -> showInvalidCode()
                is VerificationState.Idle -> showIdleState()
                is VerificationState.Sending -> showSuccessState()
            }
        }
    }

    private fun showIdleState() = binding.run {
        // Idle hides every indicator and leaves the buttons and code fields usable.
        error.makeGone()
        progressGroup.makeGone()
        newCodeProgress.makeGone()
        retryButton.makeGone()
        verificationButtonsGroup.makeVisible()
        successGroup.makeGone()
        enableCodeFields()
    }

    /**
     * Unlike idle or loading, successGroup is not touched here, so it keeps its previous
     * visibility.
     */
    private fun showError(t: Throwable) = binding.run {
        error.makeVisible()
        progressGroup.makeGone()
        newCodeProgress.makeGone()
        // The retry button appears only in this error layout.
        retryButton.makeVisible()
        verificationButtonsGroup.makeVisible()
        enableCodeFields()
        error.text = getErrorMessage(t)
    }

    private fun showInvalidCode() = binding.run {
        error.makeVisible()
        // Same layout as the error state but with a fixed message and no retry button, so the user
        // corrects the code by editing the fields.
        error.text = getString(R.string.invalid_code_entered)
        progressGroup.makeGone()
        newCodeProgress.makeGone()
        retryButton.makeGone()
        verificationButtonsGroup.makeVisible()
        enableCodeFields()
    }

    /**
     * While Sending, only the small newCodeProgress spinner shows and the fields stay locked.
     */
    private fun showSuccessState() = binding.run {
        error.makeGone()
        progressGroup.makeGone()
        newCodeProgress.makeVisible()
        retryButton.makeGone()
        verificationButtonsGroup.makeVisible()
        successGroup.makeGone()
        disableCodeFields()
    }

    /**
     * The buttons group is hidden while submitting, which stops a second submit through the
     * buttons.
     */
    private fun showLoadingState() = binding.run {
        error.makeGone()
        progressGroup.makeVisible()
        newCodeProgress.makeGone()
        retryButton.makeGone()
        verificationButtonsGroup.makeGone()
        successGroup.makeGone()
        disableCodeFields()
    }

    private fun finishWithUserId(userId: String) {
        // A task-root activity has no caller to return a result to, so it opens HomeActivity
        // instead.
        if (requireActivity().isTaskRoot) {
            HomeActivity.start(requireActivity())
        } else {
            // Otherwise the caller receives RESULT_OK with the user id packed in
            // AuthenticationActivity's intent.
            requireActivity().setResult(Activity.RESULT_OK, AuthenticationActivity.createUserIdIntent(userId))
        }
        // Runs on both paths, so the activity always closes after the event.
        requireActivity().supportFinishAfterTransition()
    }

    private fun clearCodeFields() = binding.run {
        codeEditFirst.setText("")
        codeEditSecond.setText("")
        codeEditThird.setText("")
        codeEditFourth.setText("")
        codeEditFifth.setText("")
        codeEditSixth.setText("")
        // After clearing, focus returns to the first field so the new code can be typed from the
        // start.
        codeEditFirst.requestFocus()
        codeEditFirst.showKeyboard()
    }

    private fun disableCodeFields() = binding.run {
        codeEditFirst.isEnabled = false
        codeEditSecond.isEnabled = false
        codeEditThird.isEnabled = false
        codeEditFourth.isEnabled = false
        codeEditFifth.isEnabled = false
        codeEditSixth.isEnabled = false
    }

    private fun enableCodeFields() = binding.run {
        codeEditFirst.isEnabled = true
        codeEditSecond.isEnabled = true
        codeEditThird.isEnabled = true
        codeEditFourth.isEnabled = true
        codeEditFifth.isEnabled = true
        codeEditSixth.isEnabled = true
    }


    companion object {
        private const val ARG_PHONE_NUMBER = "bundle_key_phone_number"
        private const val ARG_VERIFICATION_TYPE = "bundle_key_verification_type"
        /**
         * Writes the keys that phoneNumber and verificationType read, so every instance must take
         * its arguments from here.
         */
        fun newArguments(phoneNumber: String, verificationType: VerificationType): Bundle =
            bundleOf(
                ARG_PHONE_NUMBER to phoneNumber,
                ARG_VERIFICATION_TYPE to verificationType
            )
    }
}
