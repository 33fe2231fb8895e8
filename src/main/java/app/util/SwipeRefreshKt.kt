package app.util

import androidx.annotation.ArrayRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Colours the refresh spinner with the colours of an array resource.
 */
fun SwipeRefreshLayout.applyRefreshColors(@ArrayRes colors: Int) {
    val array = resources.obtainTypedArray(colors)
    // An entry that is not a colour gives 0, which is transparent.
    setColorSchemeColors(*IntArray(array.length()) { array.getColor(it, 0) })
    // The TypedArray must be recycled only after every colour is read.
    array.recycle()
}
