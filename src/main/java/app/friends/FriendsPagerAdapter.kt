/*
 * Maps each tab returned by ProfileTab.tabsForProfileMode to a page, choosing the fragment from
 * both the profile mode and the tab. In Guest mode the pages receive the parent's scope id. For
 * another user's profile they receive that user's id instead. FriendsFragment calls tabPosition
 * and tabTitleRes to convert between a tab and its pager index.
 */
package app.friends

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.connections.OtherUserFriendsFragment
import app.contacts.FriendSuggestionsFragment
import app.friends2.FollowType
import app.friends2.ProfileTab
import app.friends3.OwnFriendsFragment
import app.gohere.content.ProfileState

/**
 * [ViewPager2] adapter to handle the tabs (which in turn show specific fragments):
 * - Followers → [OwnFriendsFragment] (followers)
 * - Following → [OwnFriendsFragment] (following)
 * - More friends → [FriendSuggestionsFragment]
 */
internal class FriendsPagerAdapter(
  scopeId: String,
  private val profileMode: ProfileState,
  fragment: Fragment
) : FragmentStateAdapter(fragment) {

  /**
   * Tabs (and order of them) shown in pager
   * Dependent on [profileMode]
   *
   */
  private val tabs = ProfileTab.tabsForProfileMode(profileMode)

  private val scopeId = scopeId

  override fun getItemCount(): Int = tabs.size

  override fun createFragment(position: Int): Fragment {
    // The mode is bound to a local value so the UserProfile branch can read its userId through a
    // smart cast.
    return when (val mode = profileMode) {
      ProfileState.Guest -> when (tabs[position]) {
        ProfileTab.FOLLOWERS -> OwnFriendsFragment.newInstance(FollowType.FOLLOWERS, scopeId)
        ProfileTab.FOLLOWING -> OwnFriendsFragment.newInstance(FollowType.FOLLOWING, scopeId)
        ProfileTab.MORE_FRIENDS -> FriendSuggestionsFragment.newInstance(scopeId)
      }
      // In NoProfile mode the position is ignored, and every page is the suggestions screen.
      ProfileState.NoProfile -> FriendSuggestionsFragment.newInstance(scopeId)
      is ProfileState.UserProfile -> when (val tab = tabs[position]) {
        ProfileTab.FOLLOWERS -> OtherUserFriendsFragment.newInstance(mode.userId, FollowType.FOLLOWERS)
        ProfileTab.FOLLOWING -> OtherUserFriendsFragment.newInstance(mode.userId, FollowType.FOLLOWING)
        else -> error("This tab (${tab.name}) doesn't exist for this type of profile: ${mode.javaClass.simpleName}")
      }
    }
  }

  fun tabPosition(friendTab: ProfileTab): Int {
    // Returns -1 when the tab is not part of this mode's list.
    return tabs.indexOf(friendTab)
  }

  @StringRes
  fun tabTitleRes(position: Int): Int = tabs[position].labelResId
}
