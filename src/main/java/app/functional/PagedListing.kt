package app.functional

import androidx.lifecycle.LiveData
import common.Event
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable

/**
 * A paged list as a screen sees it: the items (from the cache the pages are written into), the
 * paging state, one-off errors, and the actions that load pages.
 */
class PagedListing<T : Any, S : Any>(
    private val sourceStream: Observable<List<T>>,
    private val loadStateFlow: LiveData<S>,
    private val errorsFlow: LiveData<Event<Throwable>>,
    private val refresh: () -> Unit,
    private val retry: () -> Unit,
    private val loadNext: () -> Unit,
    private val reloadAll: () -> Unit,
) {
    /** The items, as an RxJava 3 stream for the view models that use RxJava 3. */
    fun listing(): io.reactivex.rxjava3.core.Observable<List<T>> =
        io.reactivex.rxjava3.core.Observable.fromPublisher(sourceStream.toFlowable(BackpressureStrategy.LATEST))

    /**
     * Each call returns the same LiveData given at construction, so all observers share it.
     */
    fun state(): LiveData<S> = loadStateFlow

    fun errors(): LiveData<Event<Throwable>> = errorsFlow

    /**
     * refresh.invoke() calls the constructor's lambda property, not this function, so there is no
     * recursion. The same holds for the three below.
     */
    fun refresh() = refresh.invoke()

    fun retry() = retry.invoke()

    fun loadNext() = loadNext.invoke()

    fun reloadAll() = reloadAll.invoke()
}
