package app.codeinput

import android.view.KeyEvent
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

/**
 * Links one box of a code input to its neighbours: a typed digit moves the focus to [next], a
 * delete in an empty box moves it back to [previous].
 */
object CodeFieldLinker {

    fun link(field: EditText, previous: EditText? = null, next: EditText? = null) {
        // Any non-empty text moves the focus on, including text set from code.
        field.doAfterTextChanged { text ->
            if (!text.isNullOrEmpty()) next?.requestFocus()
        }
        field.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && field.text.isEmpty()) {
                previous?.requestFocus()
                previous?.text?.clear()
            }
            // False leaves the key to the field's normal handling.
            false
        }
    }
}
