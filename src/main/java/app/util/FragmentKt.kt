/*
 * Kotlin helpers for fragments, views, toasts and LiveData. autoCleared creates a value lazily on
 * first read and clears it when the fragment's view lifecycle reaches ON_DESTROY. The next read
 * after that, on a new view, creates a fresh value. viewBinding is the same delegate under another
 * name.
 */
package app.util

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import kotlin.properties.ReadOnlyProperty

/**
 * A value made from the fragment's view on first use and dropped when the view is destroyed, so
 * nothing holds on to a dead view.
 */
fun <T> Fragment.autoCleared(init: () -> T): ReadOnlyProperty<Fragment, T> = object : ReadOnlyProperty<Fragment, T> {
    private var value: T? = null

    // Must be read while the fragment has a view, since viewLifecycleOwner throws otherwise. Each
    // new value adds one observer to the current view's lifecycle.
    override fun getValue(thisRef: Fragment, property: kotlin.reflect.KProperty<*>): T =
        value ?: init().also {
            value = it
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) value = null
            })
        }
}

fun <T> Fragment.viewBinding(init: () -> T): ReadOnlyProperty<Fragment, T> = autoCleared(init)

fun View.onClick(action: (View) -> Unit) = setOnClickListener(action)

fun Context.showToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun Context.showToast(@StringRes message: Int, duration: Int = Toast.LENGTH_SHORT) = showToast(getString(message), duration)

/**
 * requireContext throws IllegalStateException when the fragment is not attached.
 */
fun Fragment.showToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = requireContext().showToast(message, duration)

fun Fragment.showToast(@StringRes message: Int, duration: Int = Toast.LENGTH_SHORT) = requireContext().showToast(message, duration)

fun Fragment.toast(message: CharSequence?) = showToast(message)

fun Fragment.toast(@StringRes message: Int) = showToast(message)

/**
 * Null emissions are skipped, so onChanged only ever sees non-null values.
 */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, onChanged: (T) -> Unit) =
    observe(owner) { value -> value?.let(onChanged) }
