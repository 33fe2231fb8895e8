package app.option

/**
 * The Optional helpers the code calls, for app.option's Option.
 */
fun <T : Any> T?.toOptional(): Option<T> = Options.of(this)

fun <T : Any> io.reactivex.Observable<out Option<T>>.filterSome(): io.reactivex.Observable<T> =
    filter { it is Some }.map { (it as Some<T>).value }

@JvmName("filterSome3")
fun <T : Any> io.reactivex.rxjava3.core.Observable<out Option<T>>.filterSome(): io.reactivex.rxjava3.core.Observable<T> =
    filter { it is Some }.map { (it as Some<T>).value }
