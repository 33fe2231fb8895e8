package app.delegates

import kotlin.reflect.KProperty as h_2

abstract class ObservableDelegate<V>(initialValue: V) :
    PropertyDelegate<Any?, V> {
    private var value = initialValue

    protected open fun beforeChange(
        property: h_2<*>,
        oldValue: V,
        newValue: V
    ): Boolean = true

    protected abstract fun onValueChanged(property: h_2<*>, oldValue: V, newValue: V)

    override fun getValue(thisRef: Any?, property: h_2<*>): V = value
    override fun setValue(thisRef: Any?, property: h_2<*>, value: V) {
        val oldValue = this.value
        // A false veto keeps the old value and skips onValueChanged.
        if (!beforeChange(property, oldValue, value)) return

        this.value = value

        // Runs after assignment, so reads inside it see the new value.
        onValueChanged(property, oldValue, value)
    }
}
