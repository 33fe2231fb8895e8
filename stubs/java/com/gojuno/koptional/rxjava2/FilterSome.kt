// Stand-in for koptional's RxJava 2 extensions (not served here): keeps only the present values.
package com.gojuno.koptional.rxjava2

import app.option.Option
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

fun <T : Any> Observable<out Option<T>>.filterSome(): Observable<T> =
    filter { it.value != null }.map { it.value!! }

fun <T : Any> Flowable<out Option<T>>.filterSome(): Flowable<T> =
    filter { it.value != null }.map { it.value!! }

fun <T : Any> Single<out Option<T>>.filterSome(): Maybe<T> =
    filter { it.value != null }.map { it.value!! }

fun <T : Any> Maybe<out Option<T>>.filterSome(): Maybe<T> =
    filter { it.value != null }.map { it.value!! }
