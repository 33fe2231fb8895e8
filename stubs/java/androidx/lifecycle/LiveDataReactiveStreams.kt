// Stand-in for androidx.lifecycle's LiveDataReactiveStreams (lifecycle-reactivestreams is served
// only at 2.10.0, which needs a newer Android than this build's resources): a LiveData that
// follows a Publisher while it has active observers.
package androidx.lifecycle

import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

object LiveDataReactiveStreams {

    @JvmStatic
    fun <T> fromPublisher(publisher: Publisher<T>): LiveData<T> = object : LiveData<T>() {
        private var subscription: Subscription? = null

        override fun onActive() {
            publisher.subscribe(object : Subscriber<T> {
                override fun onSubscribe(s: Subscription) {
                    subscription = s
                    s.request(Long.MAX_VALUE)
                }

                override fun onNext(item: T) = postValue(item)

                // Throws on the publisher's thread, while the library rethrows the error on the
                // main thread.
                override fun onError(t: Throwable) = throw RuntimeException("LiveData does not handle errors", t)

                override fun onComplete() = Unit
            })
        }

        override fun onInactive() {
            subscription?.cancel()
            subscription = null
        }
    }
}
