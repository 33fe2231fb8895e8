/*
 * Stores a delegated property's value; each write first asks beforeChange, which allows it unless
 * overridden, then stores it and reports old and new values to onValueChanged.
 */
package app.delegates

import kotlin.reflect.KProperty

abstract class ObservableDelegate<V>(initialValue: V) :
    PropertyDelegate<Any?, V> {
    private var value = initialValue

    protected open fun beforeChange(
        property: KProperty<*>,
        oldValue: V,
        newValue: V
    ): Boolean = true

    protected abstract fun onValueChanged(property: KProperty<*>, oldValue: V, newValue: V)

    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        // A rejected write keeps the old value and skips onValueChanged.
        if (!beforeChange(property, oldValue, value)) return

        this.value = value

        onValueChanged(property, oldValue, value)
    }
}
