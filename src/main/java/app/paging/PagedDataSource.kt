package app.paging

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * Loads a list page by page into a cache the subclass keeps, and tells the subclass each step so
 * it can publish the paging state. Results and failures arrive on the main thread.
 */
abstract class PagedDataSource<T> {

    /**
     * Starts disposed, meaning no request runs; a finished request also reads as disposed.
     */
    private var request: Disposable = Disposables.disposed()
    private var dataEnded = false
    private var pageFailed = false

    protected abstract fun cachedItemCount(): Int
    protected abstract fun clearCache()
    protected abstract fun cacheItems(items: List<T>)
    protected abstract fun loadFirstPage(): Single<List<T>>
    protected abstract fun loadNextPage(): Single<List<T>>

    /** A refresh of the whole list started. */
    protected abstract fun onRefreshStarted()
    /** A page load started; initialLoad is true for the first page. */
    protected abstract fun onLoadStarted(initialLoad: Boolean)
    /** A load failed; hasItems tells whether rows are still cached. */
    protected abstract fun onLoadFailed(initialLoad: Boolean, hasItems: Boolean, error: Throwable)
    /** A load succeeded; isEmpty is true when no rows are cached. The end of the data only stops paging. */
    protected abstract fun onLoadSucceeded(isEmpty: Boolean, dataEnded: Boolean)
    /** Loading a further page failed while rows are shown. */
    protected abstract fun onPageLoadFailed(throwable: Throwable)
    /** The list is loaded again from an empty screen (a retry). */
    protected abstract fun onPageLoading()

    fun refresh() {
        pageFailed = false
        dataEnded = false
        onRefreshStarted()
        // A refresh does not wait for a running load; load disposes that one first.
        load(initial = true, source = loadFirstPage())
    }

    fun loadMore() {
        // Skips while a request runs, after an empty page, or after a failed page until retry,
        // refresh or dismissError.
        if (!request.isDisposed || dataEnded || pageFailed) return
        onLoadStarted(false)
        load(initial = false, source = loadNextPage())
    }

    fun retry() {
        pageFailed = false
        // With nothing cached the first page loads again; otherwise the next page is tried.
        if (cachedItemCount() == 0) {
            onPageLoading()
            load(initial = true, source = loadFirstPage())
        } else {
            onLoadStarted(false)
            load(initial = false, source = loadNextPage())
        }
    }

    fun dismissError() {
        pageFailed = false
    }

    private fun load(initial: Boolean, source: Single<List<T>>) {
        // Only the latest request delivers; a superseded one is dropped unheard.
        request.dispose()
        request = source
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                if (initial) clearCache()
                // The cache is cleared only on success, so a failed refresh keeps the old rows.
                cacheItems(items)
                // Only an empty page marks the end; a short page with rows does not.
                dataEnded = items.isEmpty()
                onLoadSucceeded(cachedItemCount() == 0, false)
            }, { error ->
                val hasItems = cachedItemCount() > 0
                if (initial) {
                    onLoadFailed(true, hasItems, error)
                } else {
                    // A failed further page blocks loadMore until retry, refresh or dismissError.
                    pageFailed = true
                    // With no rows cached, the failure goes through onLoadFailed instead of
                    // onPageLoadFailed.
                    if (hasItems) onPageLoadFailed(error) else onLoadFailed(false, false, error)
                }
            })
    }
}
