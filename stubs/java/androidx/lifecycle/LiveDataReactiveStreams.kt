// Stand-in for androidx.lifecycle:lifecycle-reactivestreams (only 2.10.0 is served, which needs a
// newer lifecycle than this build's 2.3.1): fromPublisher, the one member the app calls.
package androidx.lifecycle

import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import android.os.Handler
import android.os.Looper

object LiveDataReactiveStreams {

    /**
     * A LiveData that subscribes to [publisher] while it has active observers and cancels the
     * subscription when it has none; values reach observers on the main thread.
     */
    @JvmStatic
    fun <T> fromPublisher(publisher: Publisher<T>): LiveData<T> = PublisherLiveData(publisher)

    private class PublisherLiveData<T>(private val publisher: Publisher<T>) : LiveData<T>() {
        private val main = Handler(Looper.getMainLooper())
        private var subscriber: LiveDataSubscriber? = null

        override fun onActive() {
            val s = LiveDataSubscriber()
            subscriber = s
            publisher.subscribe(s)
        }

        override fun onInactive() {
            subscriber?.cancel()
            subscriber = null
        }

        inner class LiveDataSubscriber : Subscriber<T> {
            private var subscription: Subscription? = null
            @Volatile private var cancelled = false

            override fun onSubscribe(s: Subscription) {
                if (cancelled) s.cancel() else {
                    subscription = s
                    s.request(Long.MAX_VALUE)
                }
            }

            override fun onNext(item: T) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (!cancelled) value = item
                } else {
                    main.post { if (!cancelled) value = item }
                }
            }

            override fun onError(t: Throwable) {
                main.post { throw RuntimeException("LiveData does not handle errors. Errors from publishers should be handled upstream and propagated as state", t) }
            }

            override fun onComplete() {
                subscriber = null
            }

            fun cancel() {
                cancelled = true
                subscription?.cancel()
            }
        }
    }
}
