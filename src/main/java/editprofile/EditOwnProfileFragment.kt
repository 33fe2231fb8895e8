/*
 * Hosts the screen for editing the user's own profile and connects its form to a
 * ProfileEditViewModel. Every text field, the privacy checkbox, the photo picker and the phone
 * picker push their values into the view model as they change. The view model's state,
 * save-enabled flag and one-shot events drive the loading, error and saving layouts. Back presses
 * are routed to the view model first, and the screen is closed only from the event observers.
 * Setup runs in onViewCreated: listeners are wired first, then the observers.
 */
package editprofile

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import app.gohere.tanzania.R
import app.ui.binding.FragmentEditOwnProfileBinding
import app.util.enableDefaultBackNavigation
import common.observeEvent
import app.util.onClick
import app.util.viewBinding
import app.glide.GlideHelper
import ui.image.ImagePickerFragment
import com.jakewharton.rxbinding2.widget.RxTextView
import nl.selsaren.gohere.ui.profile.own.edit.EditOwnProfileActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.chrisbanes.insetter.applyInsetter
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.EditProfileModel
import ui.ProfileState
import app.util.clearErrorOnLifecycle
import app.util.getErrorMessage
import app.util.hideKeyboard
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.observeObservable

class EditOwnProfileFragment : ImagePickerFragment(R.layout.fragment_edit_own_profile) {

    /**
     * Built from requireView(), so it can only be read while the fragment's view exists.
     */
    private val binding by viewBinding { FragmentEditOwnProfileBinding.bind(requireView()) }
    private val viewModel: ProfileEditViewModel by viewModel()

    /**
     * Enabled from the start, so a back press asks the view model through requestExit() instead of
     * closing the screen. The observers below turn it off before they close the screen themselves.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.requestExit()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with the fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.applyInsetter {
            type(true, true) { padding() }
        }

        setupAll()
        observeViewModel()
    }

    /**
     * Receives the picture chosen through the picker dialog opened from the profile image and
     * hands its Uri to the view model.
     */
    override fun onImageSelected(uri: Uri) = viewModel.setPhoto(uri)

    fun onTvpTokenReceived(tvpToken: String) {
        viewModel.submitTvpToken(tvpToken)
    }

    /**
     * Hides the save spinner and shows the save button, which is the resting look of the save
     * area.
     */
    private fun showSaveProgress() = binding.run {
        saveLoadingIndicator.makeGone()
        save.makeVisible()
    }

    private fun hideErrorText() = binding.errorText.makeGone()

    /**
     * Clears two errors: the phone error text and the error on the email layout.
     */
    private fun clearPhoneError() {
        binding.errorPhoneText.makeGone()
        binding.emailLayout.isErrorEnabled = false
    }

    /**
     * setupPhoneInput has to run before setupPhoneField, so the picker is tied to the phone field
     * before the phone text is read through the picker.
     */
    private fun setupAll() {
        setupToolbar()
        setupProfileImage()
        setupPhoneInput()
        setupFirstName()
        setupLastName()
        setupHomeField()
        observeBio()
        setupEmail()
        setupPhoneField()
        setupCheckbox()
        setupSaveButton()
        setupErrorRetry()
    }

    private fun observeBio() {
        // skipInitialValue keeps the empty text from being sent on subscribe. Later setText calls
        // in fillFields still emit, so a loaded profile is echoed back through every setter.
        RxTextView.textChanges(binding.bio).skipInitialValue()
            .observeObservable(viewLifecycleOwner) {
                viewModel.setBio(binding.bio.text.toString())
            }
    }

    private fun setupProfileImage() {
        binding.profileImage.onClick { showImageSourceDialog() }
    }

    private fun setupPhoneInput() {
        binding.phoneParentLayout.countryCodePicker
            .registerCarrierNumberEditText(binding.phoneParentLayout.phoneEditText)
    }

    /**
     * The layout's error is cleared through clearErrorOnLifecycle, and the typed email goes to the
     * view model on each change.
     */
    private fun setupEmail() {
        binding.emailLayout.clearErrorOnLifecycle(viewLifecycleOwner)
        RxTextView.textChanges(binding.email)
            .skipInitialValue()
            .observeObservable(viewLifecycleOwner) {
                viewModel.setEmail(binding.email.text.toString())
            }
    }

    private fun setupErrorRetry() = with(binding.error) {
        noResultsImage.setImageResource(R.drawable.ic_no_connection)
        noResultsDescription.setText(R.string.an_error_occurred)
        with (noResultsButton) {
            makeVisible()
            setText(R.string.retry)
            setOnClickListener { viewModel.retryLoad() }
        }
    }

    private fun setupFirstName() {
        binding.firstNameLayout.clearErrorOnLifecycle(viewLifecycleOwner)
        RxTextView.textChanges(binding.firstName)
            .skipInitialValue()
            .observeObservable(viewLifecycleOwner) {
                viewModel.setFirstName(binding.firstName.text.toString())
            }
    }

    private fun setupHomeField() {
        RxTextView.textChanges(binding.hometown).skipInitialValue()
            .observeObservable(viewLifecycleOwner) {
                viewModel.setMiddleName(binding.hometown.text.toString())
            }
    }

    private fun setupLastName() {
        binding.lastNameLayout.clearErrorOnLifecycle(viewLifecycleOwner)
        RxTextView.textChanges(binding.lastName)
            .skipInitialValue()
            .observeObservable(viewLifecycleOwner) {
                viewModel.setLastName(binding.lastName.text.toString())
            }
    }

    private fun setupPhoneField() {
        // The mask view over the country code catches taps and opens the country selection dialog.
        binding.phoneParentLayout.clickableMaskView.onClick {
            binding.phoneParentLayout.countryCodePicker.launchCountrySelectionDialog()
        }
        RxTextView.textChanges(binding.phoneParentLayout.phoneEditText)
            .skipInitialValue()
            .observeObservable(viewLifecycleOwner) {
                // Sends three values on each edit: the full number with the plus and country code,
                // the raw typed digits, and whether the picker judges the full number valid.
                viewModel.setPhoneNumber(
                    binding.phoneParentLayout.countryCodePicker.fullNumberWithPlus,
                    binding.phoneParentLayout.phoneEditText.text.toString(),
                    binding.phoneParentLayout.countryCodePicker.isValidFullNumber,
                )
            }
    }

    private fun setupCheckbox() {
        // This also fires when fillFields sets isChecked, so loading a profile calls setPrivate.
        binding.isPrivate.setOnCheckedChangeListener { _, b -> viewModel.setPrivate(b) }
    }

    private fun setupSaveButton() {
        binding.save.onClick { viewModel.onSaveClicked() }
    }

    private fun setupToolbar() {
        binding.appbarLayout.applyInsetter {
            type(false, false, true) { padding() }
        }
        with (binding.toolbar) {
            enableDefaultBackNavigation(requireActivity())
            setOnMenuItemClickListener {
                // Returns false in all cases, so the click is reported as not consumed even after
                // it starts a save.
                if (it.itemId == R.id.item_submit_edited_profile)
                    viewModel.onSaveClicked()
                false
            }
        }
    }

    private fun observeViewModel() = with(viewModel) {
        observeState()
        observeSaveEnabled()
        observeDialPhone()
        observeCloseEvent()
        observeUnsavedChanges()
        observeSavedEvent()
        observeErrors()
    }

    private fun observeSavedEvent() {
        // A true event closes the screen as a completed save. The callback is disabled first, so
        // the dispatcher falls through to the default back handling.
        viewModel.saveDialog.observeEvent(viewLifecycleOwner) { show ->
            if (show) {
                // Let the dispatcher close the screen instead of asking the view model again
                backCallback.isEnabled = false
                requireActivity().hideKeyboard()
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun observeCloseEvent() {
        // A true event closes the screen directly. It hides the keyboard first so it does not stay
        // open over the previous screen.
        viewModel.nothingChanged.observeEvent(viewLifecycleOwner) { close ->
            if (close) {
                requireActivity().hideKeyboard()
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun observeDialPhone() {
        // The event value is passed on as the phone number to verify. The cast throws if the
        // fragment is hosted by any other activity.
        viewModel.nameError.observeEvent(viewLifecycleOwner) { phoneNumber ->
            (requireActivity() as EditOwnProfileActivity).showPhoneVerification(phoneNumber)
        }
    }

    private fun observeUnsavedChanges() {
        // A true event asks the user to confirm that changes will be lost. Only OK disables the
        // callback and closes the screen; Cancel keeps editing.
        viewModel.discardDialog.observeEvent(viewLifecycleOwner) { show ->
            if (show) MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.changes_will_be_lost)
                .setPositiveButton(R.string.ok) { _, _ ->
                    backCallback.isEnabled = false
                    requireActivity().hideKeyboard()
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private fun observeSaveEnabled() {
        // Keeps the save button and the toolbar submit item enabled together.
        viewModel.saveEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.save.isEnabled = enabled
            binding.toolbar.menu.findItem(R.id.item_submit_edited_profile).isEnabled = enabled
        }
    }

    private fun observeState() {
        // Each state sets the visibility of the main form, the loading spinner, the full-screen
        // error and the save area.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ProfileState.Loaded -> {
                    setMainVisible(true)
                    setLoadingVisible(false)
                    setErrorVisible(false)
                    showSaveProgress()
                    hideErrorText()
                    clearPhoneError()
                    showProfileImage(state.profile)
                    fillFields(state.profile)
                }
                is ProfileState.Loading -> {
                    setMainVisible(false)
                    setLoadingVisible(true)
                    setErrorVisible(false)
                    showSaveProgress()
                    hideErrorText()
                    clearPhoneError()
                }
                is ProfileState.Saved -> {
                    setMainVisible(true)
                    setLoadingVisible(false)
                    setErrorVisible(false)
                    // This must come after setErrorVisible, which hides the save spinner; the
                    // other order would leave neither the spinner nor the button shown.
                    showSavingState()
                    hideErrorText()
                    clearPhoneError()
                }
                is ProfileState.Idle -> {
                    // Unlike Loaded, Loading and Saved, this branch leaves phone and email errors
                    // as they are, so errors shown after a failed field check stay visible.
                    setMainVisible(true)
                    setLoadingVisible(false)
                    setErrorVisible(false)
                    showSaveProgress()
                    hideErrorText()
                }
                is ProfileState.FullscreenError -> {
                    setMainVisible(false)
                    setLoadingVisible(false)
                    setErrorVisible(true)
                    showSaveProgress()
                    hideErrorText()
                }
                is ProfileState.SaveError -> {
                    setMainVisible(true)
                    setLoadingVisible(false)
                    setErrorVisible(false)
                    showSaveProgress()
                    clearPhoneError()
                    // The form stays visible, and the failure message shows in the inline error
                    // text below it.
                    showLoadError(state.throwable)
                }
            }
        }
    }

    private fun observeErrors() {
        // Phone errors go to a separate text view. Email errors use the layout's own error slot.
        viewModel.phoneErrors.observeEvent(viewLifecycleOwner) {
            binding.errorPhoneText.makeVisible()
            binding.errorPhoneText.text = it
        }
        viewModel.emailErrors.observeEvent(viewLifecycleOwner) {
            binding.emailLayout.isErrorEnabled = true
            binding.emailLayout.error = it
        }
    }

    private fun setMainVisible(visible: Boolean) {
        binding.mainContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setErrorVisible(visible: Boolean) {
        binding.error.root.visibility = if (visible) View.VISIBLE else View.GONE
        // Every state branch calls this, so the save spinner is reset on each state change.
        binding.saveLoadingIndicator.makeGone()
    }

    private fun setLoadingVisible(visible: Boolean) {
        binding.loadingIndicator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Swaps the save button for its spinner, then scrolls the form to the bottom so the spinner is
     * in view.
     */
    private fun showSavingState() {
        binding.saveLoadingIndicator.makeVisible()
        binding.save.makeGone()
        // Scroll down so the save area is in view
        binding.mainContainer.fullScroll(View.FOCUS_DOWN)
    }

    private fun showLoadError(e: Throwable) {
        // The throwable is turned into user-facing text by getErrorMessage, then the form scrolls
        // down so the message is seen.
        binding.errorText.text = e.getErrorMessage(requireContext())
        binding.errorText.makeVisible()
        binding.mainContainer.fullScroll(View.FOCUS_DOWN)
    }

    private fun showProfileImage(profile: EditProfileModel) {
        GlideHelper.with(this).loadImage(profile.avatar).into(binding.profileImage)
    }

    private fun fillFields(profile: EditProfileModel) = with(binding) {
        firstName.setText(profile.firstName)
        lastName.setText(profile.lastName)
        bio.setText(profile.biography)
        hometown.setText(profile.hometown)
        email.setText(profile.email)
        // The country is set before the phone text, so the text-change emission from the next line
        // reads the picker's new country. A null phoneCode leaves the picker's current country
        // unchanged.
        profile.phoneCode?.let { phoneParentLayout.countryCodePicker.setCountryForPhoneCode(it) }
        phoneParentLayout.phoneEditText.setText(profile.phoneNumber)
        isPrivate.isChecked = profile.isPrivate
    }
}
