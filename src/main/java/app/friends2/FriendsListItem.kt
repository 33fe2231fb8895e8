/*
 * Closed set of row kinds a friends list can hold: share targets, suggestions, import options,
 * headers and a dismiss row.
 */
package app.friends2

import app.gohere.content.User

sealed class FriendsListItem {

    data class ShareAction(val option: ShareTarget) : FriendsListItem()

    data class FriendSuggestion(val user: User, val isFollowing: Boolean) : FriendsListItem()

    data class ImportOptions(val showFacebook: Boolean, val showAddressBook: Boolean) : FriendsListItem()

    data class ListHeader(
        val text: Int,
        val argsResId: List<Int> = emptyList()
    ) : FriendsListItem()

    /**
     * Dismiss carries no data, so one shared instance serves every list.
     */
    object Dismiss : FriendsListItem()
}
