/*
 * Three flags for login, address book permission and Facebook token availability.
 */
package app.friends2

data class FriendSuggestionsHeaderState(
    val isLoggedIn: Boolean,
    val hasAddressBookPermission: Boolean,
    val hasFacebookToken: Boolean
)
