package app.paging

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * Loads a list page by page into a cache that the screen observes. Subclasses say how a page is
 * loaded and cached and turn the load events into their screen's paging state; refresh starts
 * again from the first page, loadMore fetches the next one (until a page comes back empty),
 * retry repeats a failed page.
 */
abstract class PagedDataSource<T> {

    private var loading: Disposable = Disposables.disposed()
    private var dataEnded = false
    private var pageFailed = false

    abstract fun cacheItems(items: List<T>)

    abstract fun clearCache()

    abstract fun loadFirstPage(): Single<List<T>>

    abstract fun loadNextPage(): Single<List<T>>

    abstract fun cachedItemCount(): Int

    /** A first page (initialLoad) or a next page starts loading. */
    abstract fun onLoadStarted(initialLoad: Boolean)

    abstract fun onLoadFailed(initialLoad: Boolean, hasItems: Boolean, error: Throwable)

    abstract fun onLoadSucceeded(initialLoad: Boolean, hasItems: Boolean)

    abstract fun onRefreshStarted()

    /** A next page failed: the list shows a retry footer. */
    abstract fun onPageLoadFailed(throwable: Throwable)

    /** A failed page is tried again. */
    abstract fun onPageLoading()

    fun refresh() {
        loading.dispose()
        dataEnded = false
        pageFailed = false
        onRefreshStarted()
        load(initialLoad = true)
    }

    fun loadMore() {
        if (!loading.isDisposed || dataEnded || pageFailed) return
        load(initialLoad = false)
    }

    fun retry() {
        if (!loading.isDisposed) return
        pageFailed = false
        onPageLoading()
        load(initialLoad = cachedItemCount() == 0)
    }

    /** The error was seen: the next scroll may load again. */
    fun dismissError() {
        pageFailed = false
    }

    private fun load(initialLoad: Boolean) {
        onLoadStarted(initialLoad)
        loading = (if (initialLoad) loadFirstPage() else loadNextPage())
            .subscribe({ items ->
                if (initialLoad) clearCache()
                cacheItems(items)
                dataEnded = items.isEmpty()
                onLoadSucceeded(initialLoad, items.isNotEmpty())
            }, { error ->
                val hasItems = cachedItemCount() > 0
                onLoadFailed(initialLoad, hasItems, error)
                if (!initialLoad) {
                    pageFailed = true
                    onPageLoadFailed(error)
                }
            })
    }
}
