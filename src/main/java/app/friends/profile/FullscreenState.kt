/*
 * Loading, loaded or failed-with-cause states for the profile's full-screen view.
 */
package app.friends.profile

sealed class FullscreenState {
    object Loading : FullscreenState()
    object Loaded : FullscreenState()
    data class FullscreenError(val throwable: Throwable) : FullscreenState()
}
