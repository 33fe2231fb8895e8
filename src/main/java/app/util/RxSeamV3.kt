package app.util

/**
 * Where RxJava 2 streams (the network and the stores) meet RxJava 3 code: the same stream as an
 * RxJava 3 type.
 */
fun io.reactivex.Completable.toV3(): io.reactivex.rxjava3.core.Completable =
    io.reactivex.rxjava3.core.Completable.fromPublisher(toFlowable<Any>())

/**
 * LATEST keeps only the newest item when the subscriber lags. Earlier items are dropped.
 */
fun <T : Any> io.reactivex.Observable<T>.toV3(): io.reactivex.rxjava3.core.Observable<T> =
    io.reactivex.rxjava3.core.Observable.fromPublisher(toFlowable(io.reactivex.BackpressureStrategy.LATEST))

/**
 * A Single emits one item, so backpressure does not matter here.
 */
fun <T : Any> io.reactivex.Single<T>.toV3(): io.reactivex.rxjava3.core.Single<T> =
    io.reactivex.rxjava3.core.Single.fromPublisher(toFlowable())
