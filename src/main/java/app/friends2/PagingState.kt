/*
 * Paging load states, where the fullscreen and per-page errors carry their throwable and the rest
 * are singletons.
 */
package app.friends2

sealed class PagingState {
    object Refreshing : PagingState()
    object Appending : PagingState()
    data class FullscreenError(val throwable: Throwable) : PagingState()
    object Idle : PagingState()
    data class PagingError(val throwable: Throwable) : PagingState()
    object Loading : PagingState()
    object Complete : PagingState()
}
