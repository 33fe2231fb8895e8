package app.util

import com.google.android.material.tabs.TabLayout

/**
 * Calls [onSelected] with the position of each newly selected tab.
 */
fun TabLayout.setOnTabSelected(onSelected: (Int) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        // Only a change of selection calls onSelected. Tapping the current tab again does not.
        override fun onTabSelected(tab: TabLayout.Tab) = onSelected(tab.position)
        override fun onTabUnselected(tab: TabLayout.Tab) = Unit
        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    })
}
