package app.util

import android.view.View
import androidx.constraintlayout.widget.Group

/**
 * Gives every view of the group the same click listener.
 */
fun Group.bind(onClick: (View) -> Unit) {
    // An unattached group has no View parent, and nothing is bound.
    val parent = parent as? View ?: return
    // Ids not found are skipped.
    referencedIds.forEach { id -> parent.findViewById<View>(id)?.setOnClickListener(onClick) }
}
