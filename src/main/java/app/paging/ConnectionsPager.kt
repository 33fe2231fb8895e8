package app.paging

import androidx.lifecycle.LiveData
import common.Event
import io.reactivex.Observable

/**
 * A paged list of connections as the screens use it: the items, the paging state and the load
 * errors, with the actions that page, refresh, retry and dismiss an error.
 */
class ConnectionsPager<T, S>(
    val connections: Observable<List<T>>,
    val connectionState: LiveData<S>,
    val errors: LiveData<Event<Throwable>>,
    private val loadMoreCallback: () -> Unit,
    private val refreshCallback: () -> Unit,
    private val retryCallback: () -> Unit,
    private val dismissErrorCallback: () -> Unit
) {
    /**
     * The pager holds no state: each action forwards to its callback, so the paging rules live in
     * whoever supplies them.
     */
    fun loadMore() = loadMoreCallback()

    fun refresh() = refreshCallback()

    fun retry() = retryCallback()

    fun dismissError() = dismissErrorCallback()
}
