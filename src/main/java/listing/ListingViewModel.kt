package listing

import androidx.lifecycle.ViewModel
import app.paging.ConnectionsPager

/**
 * A view model that shows one paged list: the screens page and retry through it.
 */
abstract class ListingViewModel<T, S> : ViewModel() {

    /**
     * Called on every onActive, loadMore and retry; each acts on the pager returned then.
     */
    abstract fun getListing(): ConnectionsPager<T, S>

    /**
     * Called when the screen becomes active again: the list is loaded afresh.
     */
    open fun onActive() = getListing().refresh()

    fun loadMore() = getListing().loadMore()

    fun retry() = getListing().retry()
}
