/*
 * Declares the getValue/setValue operator pair a read-write property delegate needs.
 */
package app.delegates

import kotlin.reflect.KProperty

interface PropertyDelegate<T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
