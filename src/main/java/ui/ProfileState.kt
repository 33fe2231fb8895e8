/*
 * Lists the loading, loaded, error and saved states of the profile editing screen.
 */
package ui

sealed class ProfileState {

    object Idle : ProfileState()
    object Loading : ProfileState()
    data class FullscreenError(private val throwable: Throwable) : ProfileState()
    data class Loaded(val profile: EditProfileModel) : ProfileState()
    object Saved : ProfileState()
    data class SaveError(val throwable: Throwable) : ProfileState()
}
