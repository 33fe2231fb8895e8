package app.delegates

import kotlin.reflect.KProperty as h_2

/**
 * Operator signatures let implementers back a property declared with by.
 */
interface PropertyDelegate<T, V> {
    operator fun getValue(thisRef: T, property: h_2<*>): V
    operator fun setValue(thisRef: T, property: h_2<*>, value: V)
}
