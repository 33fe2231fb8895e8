// Stand-in for koptional's RxJava 3 extensions (not served here): keeps only the present values.
package com.gojuno.koptional.rxjava3

import app.option.Option
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

fun <T : Any> Observable<out Option<T>>.filterSome(): Observable<T> =
    filter { it.value != null }.map { it.value!! }

fun <T : Any> Single<out Option<T>>.filterSome(): Maybe<T> =
    filter { it.value != null }.map { it.value!! }
