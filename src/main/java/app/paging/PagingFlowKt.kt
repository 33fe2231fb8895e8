package app.paging

import h1.a
import h1.m0_2
import h1.o0_2
import kotlinx.coroutines.flow.f
import kotlinx.coroutines.reactive.asFlow
import pe.n0_2
import rc.f_2
import ue.b

fun <T : Any> f_2<o0_2<T>>.cachePagingData(
    scope: n0_2
): f_2<o0_2<T>> {
    // The reactive stream is bridged to a Flow, then bound to scope.
    return asFlow().a(scope).b()
}

fun <Key : Any, Value : Any> m0_2<Key, Value>.pagerToPagingFlow(): f_2<o0_2<Value>> =
    a().f().b()
