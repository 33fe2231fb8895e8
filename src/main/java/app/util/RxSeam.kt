package app.util


/**
 * Where RxJava 3 streams (the own-profile repository) meet RxJava 2 code: the same stream as an
 * RxJava 2 type.
 */
fun <T : Any> io.reactivex.rxjava3.core.Observable<T>.toObservable(): io.reactivex.Observable<T> =
    io.reactivex.Observable.fromPublisher(toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST))

/**
 * The RxJava 3 Completable as an RxJava 2 Completable.
 */
fun io.reactivex.rxjava3.core.Completable.ignoreElement(): io.reactivex.Completable =
    io.reactivex.Completable.fromPublisher(toFlowable<Any>())
