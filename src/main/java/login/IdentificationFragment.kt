/*
 * Collects an email address or phone number for signing in or signing up, and opens the next
 * screen based on what LoginViewModel reports. setupViews wires the tabs, fields and continue
 * button so user input flows into the view model. observeViewModel renders the model's LiveData
 * (tab position, submit-enabled flag, loading or error state) back onto the views. Result events
 * decide navigation: an existing email goes to sign-in, a new email to user details, and a phone
 * to verification, each by replacing R.id.content and adding to the back stack. isLogin switches
 * the intro text, the disclaimer's visibility and the sign-up flag passed to sign-in.
 */
package login

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import app.gohere.content.VerificationType
import app.gohere.signin.SignInFragment
import app.resource.ResourceStatus
import app.share.LinkResolver
import app.signup.UserDetails
import app.signup.UserDetailsFragment
import app.util.appendImageSpan
import app.util.getErrorMessage
import app.util.linkifyText
import app.util.clearErrorOnLifecycle
import app.util.observeObservable
import app.util.setOnTabSelected
import app.verify.PhoneVerificationFragment
import app.util.onClick
import app.util.viewBinding
import com.jakewharton.rxbinding2.widget.RxTextView
import common.observeEvent
import app.ui.binding.IdentificationFragmentBinding
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class IdentificationFragment : Fragment(R.layout.identification_fragment) {

  /**
   * Binds to requireView(), so the binding is only usable once the view exists, from onViewCreated
   * onward.
   */
  private val binding by viewBinding { IdentificationFragmentBinding.bind(requireView()) }
  private val viewModel by viewModel<LoginViewModel>()
  /**
   * requireArguments throws if the fragment has no arguments bundle; a missing key defaults to
   * false, which selects sign-up mode.
   */
  private val isLogin by lazy { requireArguments().getBoolean(EXTRA_IS_LOGIN, false) }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Views and listeners are wired first, then observed state is applied on top of them.
    setupViews()
    observeViewModel()
  }

  internal fun observeViewModel() {
    observeTabs()
    observeContinueButtonState()
    observeIdentity()
    observeViewState()
  }

  private fun observeContinueButtonState() {
    viewModel.submitEnabled.observe(viewLifecycleOwner, this::applyContinueEnabled)
  }

  private fun observeIdentity() {
    // An existing email opens sign-in with isSignUp = !isLogin, so a sign-up attempt with a known
    // email is flagged there; an unknown email goes to user details. A phone result always goes to
    // verification, using the type from the view model.
    viewModel.result.observeEvent(viewLifecycleOwner) { identity ->
      when (identity) {
        is Identity.Email -> {
          if (identity.exists) {
            showSignInFragment(identity.email, !isLogin)
          } else {
            showUserDetailsFragment(UserDetails.UserDetailsEmail(identity.email))
          }
        }
        is Identity.Phone -> {
          showPhoneVerificationFragment(identity.phoneNumber, identity.type)
        }
      }
    }
  }

  private fun observeViewState() {
    viewModel.uiState.observe(viewLifecycleOwner, this::applyViewState)
  }

  private fun observeTabs() {
    viewModel.position.observe(viewLifecycleOwner, this::applyTab)
  }

  fun setupViews() {
    setupIntroText()
    setupTabs()
    setupEmailField()
    setupPhoneField()
    setupDisclaimer()
    setupContinueButton()
  }

  private fun setupContinueButton() {
    binding.continueButton.onClick {
      // Any position other than PHONE, including null before a position is set, falls back to the
      // email lookup.
      if (viewModel.position.value == LoginMethod.PHONE) {
        // The full number joins the picker's country code with the carrier number registered in
        // setupPhoneField.
        viewModel.submitPhone(binding.stubPhoneEdit.countryCodePicker.fullNumberWithPlus)
      } else {
        viewModel.submitEmailLookup(binding.emailEditText.text.toString())
      }
    }
  }

  private fun setupEmailField() {
    binding.emailLayout.clearErrorOnLifecycle(viewLifecycleOwner)
    // Every text change sends the field's current contents to submitEmail; this is separate from
    // submitEmailLookup, which runs on continue.
    RxTextView.textChanges(binding.emailEditText).observeObservable(viewLifecycleOwner, this::onEmailChanged)
  }

  private fun onEmailChanged(text: CharSequence) {
    // The emitted text is ignored and the field is read again.
    viewModel.submitEmail(binding.emailEditText.text.toString())
  }

  private fun setupTabs() {
    // Selecting a tab only updates the view model; the field visibility changes come back through
    // applyTab.
    binding.phoneEmailTabs.setOnTabSelected { tab ->
      viewModel.setPosition(LoginMethod.fromIndex(tab))
    }
  }

  private fun setupPhoneField() {
    binding.stubPhoneEdit.run {
      // The mask view over the picker opens the country selection dialog.
      clickableMaskView.onClick { countryCodePicker.launchCountrySelectionDialog() }
      countryCodePicker.run {
        // Registering the edit text ties it to the picker's number building; validity changes are
        // forwarded to setPhoneValid.
        registerCarrierNumberEditText(phoneEditText)
        setPhoneNumberValidityChangeListener(viewModel::setPhoneValid)
      }
    }
  }

  private fun setupIntroText() {
    binding.identificationIntroText.text =
        if (isLogin) getString(R.string.sign_in) else buildSignUpSpannable()
  }

  private fun buildSignUpSpannable(): CharSequence {
    val text = getString(R.string.sign_up_for_free_with)
    // Passes the intro view's text size and colours along with the logo drawable.
    return SpannableStringBuilder().appendImageSpan(
        requireContext(),
        text,
        R.drawable.ic_logo_gohere_black,
        binding.identificationIntroText.textSize,
        binding.identificationIntroText.textColors
    )
  }

  private fun setupDisclaimer() {
    binding.disclaimerTextView.visibility = if (isLogin) GONE else VISIBLE
    binding.disclaimerTextView.linkifyText(LinkResolver::resolve)
  }

  private fun applyViewState(state: ResourceStatus) {
    // Loading swaps the progress view in for the button; INVISIBLE keeps the button's layout
    // space. The error text is set only for Error and is otherwise just hidden.
    binding.progress.visibility = if (state == ResourceStatus.Loading) VISIBLE else INVISIBLE
    binding.continueButton.visibility = if (state == ResourceStatus.Loading) INVISIBLE else VISIBLE
    binding.error.visibility = if (state is ResourceStatus.Error) VISIBLE else GONE
    if (state is ResourceStatus.Error) {
      binding.error.text = state.error.getErrorMessage()
    }
  }

  private fun applyContinueEnabled(enabled: Boolean) {
    binding.continueButton.isEnabled = enabled
  }

  private fun applyTab(method: LoginMethod) {
    // Keeps the tab bar in sync when the position comes from the view model. PHONE shows only the
    // phone stub, EMAIL only the email layout, and any other value hides both.
    binding.phoneEmailTabs.getTabAt(method.index)?.select()
    binding.stubPhoneEdit.root.visibility =
        if (method == LoginMethod.PHONE) VISIBLE else GONE
    binding.emailLayout.visibility =
        if (method == LoginMethod.EMAIL) VISIBLE else GONE
  }

  private fun Throwable.getErrorMessage(): String {
    // Calls the util overload that takes a Context.
    return getErrorMessage(requireContext())
  }

  private fun getLoginActivity(): AuthenticationActivity {
    // Throws ClassCastException if the host activity is not an AuthenticationActivity.
    return requireActivity() as AuthenticationActivity
  }

  private fun showSignInFragment(
      email: String,
      isSignUp: Boolean
  ) {
    // Replaces the content container by class with arguments; the back stack entry makes Back
    // return here.
    requireActivity().supportFragmentManager.beginTransaction()
        .replace(
            R.id.content,
            SignInFragment::class.java,
            SignInFragment.createArguments(email, isSignUp),
            null
        )
        .setReorderingAllowed(true)
        .addToBackStack("SignInFragment")
        .commit()
  }

  private fun showUserDetailsFragment(details: UserDetails) {
    getLoginActivity().supportFragmentManager.beginTransaction()
        .replace(
            R.id.content,
            UserDetailsFragment::class.java,
            UserDetailsFragment.createArgs(details),
            null
        )
        .setReorderingAllowed(true)
        .addToBackStack("UserDetailsFragment")
        .commit()
  }

  private fun showPhoneVerificationFragment(
      phoneNumber: String,
      type: VerificationType
  ) {
    getLoginActivity().supportFragmentManager.beginTransaction()
        .replace(
            R.id.content,
            PhoneVerificationFragment::class.java,
            PhoneVerificationFragment.newArguments(phoneNumber, type),
            null
        )
        .setReorderingAllowed(true)
        .addToBackStack("PhoneVerificationFragment")
        .commit()
  }

  companion object {

    /**
     * Bundle key read by isLogin.
     */
    private const val EXTRA_IS_LOGIN = "extra_is_login"

    /**
     * Builds the arguments bundle that isLogin reads.
     */
    fun createArguments(
        isLogin: Boolean
    ) = bundleOf(
      EXTRA_IS_LOGIN to isLogin
    )
  }
}
