// Stands in for androidx.paging:paging-rxjava2 (not served): the members the app calls, served by
// the project's own Rx paging helpers in app.paging.
package androidx.paging.rxjava2

import androidx.paging.Pager
import androidx.paging.PagingData
import app.paging.SingleLoadPagingSource
import app.paging.cachePagingData
import app.paging.pagerToPagingFlow
import io.reactivex.Flowable
import kotlinx.coroutines.CoroutineScope

/** A paging source that loads each page through a Single (loadSingle). */
typealias RxPagingSource<Key, Value> = SingleLoadPagingSource<Key, Value>

/** The pager's pages as a Flowable. */
val <Key : Any, Value : Any> Pager<Key, Value>.flowable: Flowable<PagingData<Value>>
    get() = pagerToPagingFlow()

/** Keeps the loaded pages in [scope], so a new subscriber gets them without loading again. */
fun <T : Any> Flowable<PagingData<T>>.cachedIn(scope: CoroutineScope): Flowable<PagingData<T>> =
    cachePagingData(scope)
