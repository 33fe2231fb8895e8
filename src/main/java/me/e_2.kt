package me

import kotlin.reflect.KProperty as h_2

/**
 * Combines a keyed lookup from T to V with h_2 over the value type.
 */
interface e_2<T, V> : g_2<T, V>, h_2<V>
