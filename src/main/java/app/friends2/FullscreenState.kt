/*
 * Whole-screen states: loading, empty, or an error carrying its throwable.
 */
package app.friends2

sealed class FullscreenState {
    object Loading : FullscreenState()
    data class FullscreenError(val throwable: Throwable) : FullscreenState()
    object Empty : FullscreenState()
}
