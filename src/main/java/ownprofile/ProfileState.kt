/*
 * Loading, loaded-profile and fullscreen-error states, published by the view model and rendered by
 * the fragment.
 */
package ownprofile

import app.gohere.content.OwnProfile

sealed class ProfileState {
    object Loading : ProfileState()
    data class Data(val data: OwnProfile) : ProfileState()
    data class FullscreenError(val throwable: Throwable) : ProfileState()
}
