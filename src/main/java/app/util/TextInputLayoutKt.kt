package app.util

import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.textfield.TextInputLayout

/**
 * Clears the layout's error as soon as its field is edited, for as long as [owner] lives.
 */
fun TextInputLayout.clearErrorOnLifecycle(owner: LifecycleOwner) {
    // Without an edit text there is nothing to watch, so nothing is registered.
    val field = editText ?: return
    val watcher = field.doAfterTextChanged { error = null }
    // Removing the watcher on ON_DESTROY ends the clearing with the owner's lifecycle.
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) field.removeTextChangedListener(watcher)
    })
}
