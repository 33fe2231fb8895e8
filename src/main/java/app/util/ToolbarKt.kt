package app.util

import android.app.Activity
import androidx.appcompat.widget.Toolbar

/**
 * The toolbar's navigation (back) button acts as the activity's back press.
 */
fun Toolbar.enableDefaultBackNavigation(activity: Activity) {
    // The toolbar's back button takes the same path as the system back key.
    setNavigationOnClickListener { activity.onBackPressed() }
}
