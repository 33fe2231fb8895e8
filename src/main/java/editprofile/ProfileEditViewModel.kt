/*
 * Edits the user's own profile by keeping two copies: the stored profile from the repository and
 * an edited EditProfileModel in LiveData. Comparing the two decides what to save and whether
 * leaving should prompt. Init starts a refresh and subscribes to the repository stream, and each
 * emitted profile seeds both copies while nothing has been edited yet. Setters replace the edited
 * copy with a changed data-class copy, and saveEnabled recomputes from it. Saving either patches
 * directly or, when the phone changed, first sends a code and waits for submitTvpToken; all Rx
 * results arrive on the main thread and are disposed in onCleared.
 */
package editprofile

import android.content.ContentResolver
import android.net.Uri

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import common.Event
import common.EmailValidator

import app.gohere.content.Avatar
import app.gohere.content.OwnProfile
import app.gohere.content.PatchOwnProfile

import app.social.OwnProfileRepository

import com.gojuno.koptional.rxjava3.filterSome

import nl.selsaren.gohere.network.OtpApi

import app.error.ValidationException

import io.reactivex.rxjava3.kotlin.subscribeBy

import io.reactivex.rxjava3.schedulers.Schedulers

import request.SendCodeRequest

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable

import ui.EditProfileModel
import ui.ProfileState

import io.reactivex.rxjava3.disposables.Disposable

/**
 * The content resolver is not used directly here; it is handed to PatchOwnProfile together with
 * the avatar URL.
 */
class ProfileEditViewModel(
    private val ownProfileRepo: OwnProfileRepository,
    private val otpApi: OtpApi,
    private val contentResolver: ContentResolver
) : ViewModel() {

    private val mutableState = MutableLiveData<ProfileState>()
    val state: LiveData<ProfileState> = mutableState

    private val editedProfile = MutableLiveData<EditProfileModel>()
    /**
     * Transformations.map reruns SaveEnabledMapper on every assignment to editedProfile and emits
     * nothing until the first edited profile exists.
     */
    val saveEnabled: LiveData<Boolean> =
        Transformations.map(editedProfile, SaveEnabledMapper())

    /**
     * Each Event-wrapped stream is a one-shot signal to the view rather than lasting state.
     */
    private val mutableNameError = MutableLiveData<Event<String>>()
    val nameError: LiveData<Event<String>> = mutableNameError

    private val mutableNothingChanged = MutableLiveData<Event<Boolean>>()
    val nothingChanged: LiveData<Event<Boolean>> = mutableNothingChanged

    private val mutableDiscardDialog = MutableLiveData<Event<Boolean>>()
    val discardDialog: LiveData<Event<Boolean>> = mutableDiscardDialog

    private val mutableSaveDialog = MutableLiveData<Event<Boolean>>()
    val saveDialog: LiveData<Event<Boolean>> = mutableSaveDialog

    private val mutableEmailErrors = MutableLiveData<Event<String>>()
    val emailErrors: LiveData<Event<String>> = mutableEmailErrors

    private val mutablePhoneErrors = MutableLiveData<Event<String>>()
    val phoneErrors: LiveData<Event<String>> = mutablePhoneErrors

    /**
     * Set only after a successful patch; from then on requestExit always picks the save dialog.
     */
    private var submitted = false

    private var storedProfile: OwnProfile? = null
    /**
     * Throws IllegalArgumentException with this message when read before the first stored profile
     * arrives.
     */
    private val requireStored get() = requireNotNull(storedProfile) {
        "By the time we are comparing or sending profile, storedProfile should always be initialized"
    }

    private val requireEdited get() = requireNotNull(editedProfile.value) {
        "By the time we are editing, comparing or sending profile, editedProfile should always be initialized"
    }

    /**
     * Starting as already-disposed lets every subscribe site call dispose() unconditionally before
     * reassigning.
     */
    private var loadDisposable = Disposable.disposed()
    private var storedProfileDisposable = Disposable.disposed()
    private var sendCodeDisposable = Disposable.disposed()
    private var submitDisposable = Disposable.disposed()

    /**
     * loadProfile runs first so state is Loading before any stored profile, delivered later
     * through the main-thread scheduler, can set Loaded.
     */
    init {
        loadProfile()
        observeStoredProfile()
    }

    /**
     * A null uri marks the avatar removed. State is republished here so the view redraws the
     * photo, which the plain field setters do not do.
     */
    fun setPhoto(uri: Uri?) {
        val avatar = if(uri == null) Avatar.Removed else Avatar.Changed(uri)
        editedProfile.value = requireEdited.copy(avatar = avatar)
        mutableState.value = ProfileState.Loaded(requireEdited)
    }

    /**
     * Validation failures return the screen to Idle and surface per-field messages; any other
     * error becomes SaveError.
     */
    private fun handleResponseError(e: Throwable) {
        if (e is ValidationException) {
            mutableState.value = ProfileState.Idle
            showServerErrors(e)
        } else {
            mutableState.value = ProfileState.SaveError(e)
        }
    }

    fun retryLoad() {
        loadProfile()
    }

    /**
     * Checked in order: no difference signals nothingChanged; a phone difference sends a
     * verification code first; otherwise the patch goes out without a token.
     */
    fun onSaveClicked() {
        if (requireEdited.matches(requireStored)) {
            mutableNothingChanged.value = Event(true)
        } else if (requireEdited.hasPhoneChange(requireStored)) {
            sendVerificationCode()
        } else {
            submitProfile(null)
        }
    }

    /**
     * The token obtained after code verification is passed through as the patch's tvpToken.
     */
    fun submitTvpToken(tvpToken: String) {
        submitProfile(tvpToken)
    }

    fun setBio(value: String) {
        editedProfile.value = requireEdited.copy(biography = value)
    }

    fun setEmail(email: String) {
        editedProfile.value = requireEdited.copy(email = email)
    }

    fun setLastName(value: String) {
        editedProfile.value = requireEdited.copy(lastName = value)
    }

    fun setPrivate(isChecked: Boolean) {
        editedProfile.value = requireEdited.copy(isPrivate = isChecked)
    }

    fun setMiddleName(value: String) {
        editedProfile.value = requireEdited.copy(hometown = value)
    }

    fun setFirstName(value: String) {
        editedProfile.value = requireEdited.copy(firstName = value)
    }

    // An invalid number is only taken over while the national part is still empty
    fun setPhoneNumber(fullNumber: String, nationalNumber: String, isValid: Boolean) {
        // For example, clearing the field (national part empty, invalid) is stored, while a
        // partial "12" marked invalid is ignored and the last valid number stays.
        if(isValid || nationalNumber.isEmpty()) {
            editedProfile.value = requireEdited.copy(
                phoneNumber = fullNumber,
                phoneCode = EditProfileModel.parsePhoneCode(fullNumber),
                nationalNumber = nationalNumber
            )
        }
    }

    fun requestExit() {
        // While either profile is still missing, the discard dialog is never chosen, because
        // isUnchanged would throw.
        if (!submitted && !isUninitialized && !isUnchanged()) {
            mutableDiscardDialog.value = Event(true)
        } else {
            mutableSaveDialog.value = Event(true)
        }
    }

    /**
     * The refreshed profile reaches the screen through observeStoredProfile, not here. A failure
     * only shows the fullscreen error if nothing is loaded yet, and disposing first makes
     * retryLoad cancel a pending refresh.
     */
    private fun loadProfile() {
        mutableState.value = ProfileState.Loading
        loadDisposable.dispose()
        loadDisposable = ownProfileRepo.refreshOwnProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { if(state.value !is ProfileState.Loaded) {mutableState.value = ProfileState.FullscreenError(it)} }
            )
    }

    // A newly stored profile replaces the edited one only before loading finished or while it still matches
    private fun observeStoredProfile() {
        storedProfileDisposable.dispose()
        // filterSome drops empty optionals, so onNext only sees real profiles.
        storedProfileDisposable = ownProfileRepo.observeOwnProfile()
            .subscribeOn(Schedulers.io())
            .filterSome()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    if (isUninitialized || isUnchanged()) {
                        storedProfile = it
                        editedProfile.value = EditProfileModel.fromProfile(it)
                        mutableState.value = ProfileState.Loaded(requireEdited)
                    }
                }
            )
    }

    /**
     * Throws if either copy is missing, so callers check isUninitialized first.
     */
    private fun isUnchanged() = requireEdited.matches(requireStored)

    private val isUninitialized get() = editedProfile.value == null || storedProfile == null

    /**
     * Messages for each field are joined with newlines into one event; missing or empty lists emit
     * nothing.
     */
    private fun showServerErrors(e: ValidationException) {
        e.errorsFor("email")?.let { errors ->
            if (errors.isNotEmpty()) mutableEmailErrors.value = Event(errors.joinToString("\n"))
        }
        e.errorsFor("phone_number")?.let { errors ->
            if (errors.isNotEmpty()) mutablePhoneErrors.value = Event(errors.joinToString("\n"))
        }
    }

    /**
     * The request is built from both copies at call time, so edits made while the call is in
     * flight are not included.
     */
    private fun submitProfile(tvpToken: String?) {
        mutableState.value = ProfileState.Saved
        val request = buildRequest(tvpToken)
        submitDisposable.dispose()
        submitDisposable = ownProfileRepo.patchProfile(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::handleResponseError,
                onComplete = {
                    submitted = true
                    mutableState.value = ProfileState.Loaded(requireEdited)
                    mutableNothingChanged.value = Event(true)
                }
            )
    }

    /**
     * Each changed value is derived by comparing the edited copy against the stored one; the
     * avatar URL is taken from the edited copy without comparison.
     */
    private fun buildRequest(tvpToken: String?): PatchOwnProfile {
        val changedFirstName = requireEdited.changedFirstName(requireStored)
        val changedLastName = requireEdited.changedLastName(requireStored)
        val changedHometown = requireEdited.changedHometown(requireStored)
        val changedEmail = requireEdited.changedEmail(requireStored)
        val changedPhoneNumber = requireEdited.getChangedPhoneNumber(requireStored)
        val changedIsPrivate = requireEdited.changedIsPrivate(requireStored)
        val changedBiography = requireEdited.changedBiography(requireStored)
        val changedPhotoUrl = requireEdited.avatarUrl
        return PatchOwnProfile(
            tvpToken, changedFirstName, changedLastName, changedHometown, changedEmail, changedPhoneNumber, changedIsPrivate, changedBiography,
            contentResolver, changedPhotoUrl
        )
    }

    private fun sendVerificationCode() {
        mutableState.value = ProfileState.Saved
        // Reached only via onSaveClicked after hasPhoneChange, and throws if the edited phone
        // number is null.
        val request = SendCodeRequest(requireNotNull(requireEdited.phoneNumber))
        sendCodeDisposable.dispose()
        // The OTP api is RxJava 2 and this view model RxJava 3: the call is adapted at this seam.
        sendCodeDisposable = Completable.fromPublisher(otpApi.sendVerificationCode(request).toFlowable<Unit>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::handleResponseError,
                onComplete = { mutableNameError.value = Event(request.phoneNumber) }
            )
    }

    /**
     * All four subscriptions are cancelled so no callback writes LiveData after the view model is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        loadDisposable.dispose()
        storedProfileDisposable.dispose()
        sendCodeDisposable.dispose()
        submitDisposable.dispose()
    }

    /**
     * Save is enabled when first and last name are non-empty and there is either a valid email or
     * a phone number with a parsed code.
     */
    private class SaveEnabledMapper : Function<EditProfileModel, Boolean> {
        override fun apply(input: EditProfileModel): Boolean {
            val emailComplete = EmailValidator.validate(input.email.orEmpty())
            // Because && binds tighter than ||, a valid email alone is enough here. With an
            // invalid email, a non-empty number still needs a non-null phoneCode; with no email
            // and no phone the result is false.
            val phoneComplete =
                emailComplete || !input.phoneNumber.isNullOrEmpty() && input.phoneCode != null
            return input.firstName.isNotEmpty() && input.lastName.isNotEmpty() && phoneComplete
        }
    }
}
