/*
 * Maps tab ids 0 to 3 to the fragment for each main tab, and hands the tab bar its labels resource
 * and four icons.
 */
package tabs

import androidx.fragment.app.Fragment
import app.bucketlist.BucketListContainerFragment
import app.gohere.tanzania.R
import app.more.MoreFragment
import feed.FeedFragment
import nearby2.NearbyFragment
import nl.selsaren.gohere.ui.common.widgets.GHTabbar

object MainTabs {

    /**
     * Any id outside 0 to 3 throws IllegalArgumentException.
     */
    fun createTabFragment(id: Int): Fragment =
        when (id) {
            0 -> NearbyFragment()
            1 -> FeedFragment()
            2 -> BucketListContainerFragment()
            3 -> MoreFragment()
            else -> throw IllegalArgumentException("Unsupported tab: $id")
        }

    fun setupTabBar(tabBar: GHTabbar) = tabBar.setTabs(
        R.array.tabbar_items,
        R.drawable.ic_tabbar_icon_location,
        R.drawable.ic_tabbar_icon_activity,
        R.drawable.ic_heart_outlined,
        R.drawable.ic_profile
    )
}
