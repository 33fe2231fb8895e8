package me

import kotlin.reflect.KProperty as h_2

/**
 * A lookup that is also a one-argument function, so it can be passed wherever (T) -> V is
 * expected.
 */
interface g_2<T, V> : h_2<V>, Function1<T, V> {
    /**
     * Returns the value for [key].
     */
    operator fun get(key: T): V

    fun j(): a_2<T, V>

    /**
     * Nested type also usable as a plain function from T to V.
     */
    interface a_2<T, V> : d_2<V>, (T) -> V
}
