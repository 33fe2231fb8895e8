/*
 * Wraps BottomSheetBehavior's callback API so callers pass a single lambda that receives only
 * state changes.
 */
package app.util

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

fun <V: View> BottomSheetBehavior<V>.addStateCallback(callback: (Int) -> Unit) = addBottomSheetCallback(
    object : BottomSheetBehavior.BottomSheetCallback(){
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // newState is a BottomSheetBehavior state constant. Slide offsets are not forwarded to
            // the callback.
            callback(newState)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // do nothing
        }
    }
)
