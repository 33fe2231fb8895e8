package app.functional

import androidx.lifecycle.ViewModel

/**
 * A view model that shows a [PagedListing]: the list asks for the next page as it scrolls
 * (loadMore) and swipe-to-refresh reloads it.
 */
abstract class PagedViewModel<T : Any, S : Any> : ViewModel() {
    abstract val listing: PagedListing<T, S>

    /**
     * Open, so a subclass may override it; by default each call only forwards to the listing.
     */
    open fun loadMore() = listing.loadNext()

    open fun reload() = listing.reloadAll()

    open fun retry() = listing.retry()
}
