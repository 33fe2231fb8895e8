/*
 * Four data-free list states as singletons: retry, empty, idle, loading.
 */
package app.friends2

sealed class ListState {
    object Retry : ListState()
    object Empty : ListState()
    object Idle : ListState()
    object Loading : ListState()
}
