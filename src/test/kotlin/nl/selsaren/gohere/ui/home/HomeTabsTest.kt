/*
 * Drives the home activity's tab bar by clicking its items, idling the main looper after each
 * click, and reads backStackSize to check that each tab keeps its own stack. Opening a screen on
 * the fourth tab, leaving the tab and coming back must keep that screen. Clicking the selected tab
 * again clears its stack. Pressing back on the fourth tab's root returns to the first tab, and
 * pressing back there finishes the activity.
 */
package nl.selsaren.gohere.ui.home

import android.os.Looper
import android.view.View
import app.gohere.tanzania.R
import nl.selsaren.gohere.ui.common.widgets.GHTabbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tab bar switches tabs, each tab keeps its own stack, re-selecting clears it; back on the first tab's root leaves. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun tabsSwitchAndKeepTheirStacks() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabbar = home.findViewById<GHTabbar>(R.id.tabbar)
        fun tab(id: Int) = home.findViewById<View>(id).performClick().also { idle() }

        tab(R.id.fourth_item)
        home.showCreateBucketList()
        idle()
        // The fourth tab's root plus the create-list screen give a size of 2.
        assertEquals(2, home.backStackSize)

        tab(R.id.first_item)
        // Switching tabs shows the first tab's own stack, which holds only its root.
        assertEquals(1, home.backStackSize)
        tab(R.id.fourth_item)
        assertEquals(2, home.backStackSize)

        // Clicking the tab that is already selected pops its stack back to the root.
        tab(R.id.fourth_item)
        assertEquals(1, home.backStackSize)

        // Back on the fourth tab's root returns to the first tab instead of leaving the app.
        home.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(0, tabbar.selectedItemPosition)
        assertFalse(home.isFinishing)

        home.onBackPressedDispatcher.onBackPressed()
        // A second back, now on the first tab's root, finishes the activity.
        assertTrue(home.isFinishing)
    }
}
