/*
 * Bridges RxJava streams to LiveData observation tied to a lifecycle. observeObservable converts
 * to a Flowable and delegates to observeFlowable. Subscription to the stream then follows the
 * LiveData's active state.
 */
package app.util

import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import org.reactivestreams.Publisher

fun <T> Observable<T>.observeObservable(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    // BackpressureStrategy.ERROR signals an error rather than buffering when the consumer cannot
    // keep up.
    toFlowable(BackpressureStrategy.ERROR).observeFlowable(lifecycleOwner, observer)
}

fun <T> Publisher<T>.observeFlowable(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    LiveDataReactiveStreams.fromPublisher(this).observe(lifecycleOwner, observer)
}
