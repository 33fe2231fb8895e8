/*
 * Bridges Paging PagingData streams to RxJava 2 Flowables through coroutine Flows.
 */
package app.paging

import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import io.reactivex.Flowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlowable

fun <T : Any> Flowable<PagingData<T>>.cachePagingData(
    scope: CoroutineScope
): Flowable<PagingData<T>> {
    // cachedIn shares loaded pages within scope, so later subscribers reuse them until scope is
    // cancelled.
    return asFlow().cachedIn(scope).asFlowable()
}

/**
 * conflate keeps only the latest PagingData when a subscriber lags.
 */
fun <Key : Any, Value : Any> Pager<Key, Value>.pagerToPagingFlow(): Flowable<PagingData<Value>> =
    flow.conflate().asFlowable()
