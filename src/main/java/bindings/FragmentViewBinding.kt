package bindings

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.properties.ReadOnlyProperty

/**
 * A view binding made on first use and dropped when the fragment's view is destroyed; [onCleared]
 * gets the binding just before it is dropped.
 */
fun <T> Fragment.fragmentViewBinding(onCleared: (T?) -> Unit, init: () -> T): ReadOnlyProperty<Fragment, T> =
    object : ReadOnlyProperty<Fragment, T> {
        private var value: T? = null

        // Made on the first read; later reads give the same binding until the view is destroyed.
        override fun getValue(thisRef: Fragment, property: kotlin.reflect.KProperty<*>): T =
            value ?: init().also {
                value = it
                // This observes the view's lifecycle, not the fragment's, so a recreated view gets
                // a new binding.
                viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        onCleared(value)
                        value = null
                    }
                })
            }
    }
