/*
 * Header row for friend suggestions offering three actions: log in, search the address book, and
 * search Facebook. The callbacks are attached to the buttons once in init and stay fixed for the
 * holder's life, while bind only toggles which buttons show based on the header state. Each button
 * shows only while its condition is unmet: not logged in, no address book permission, or no
 * Facebook token.
 */
package contacts.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.friends2.FriendSuggestionsHeaderState
import app.share.ShareViewTypes
import app.ui.binding.FriendSuggestionsHeaderBinding

class LoginPromptViewHolder(
    private val binding: FriendSuggestionsHeaderBinding,
    onLoginClick: () -> Unit,
    onSearchMyAddressBookClick: () -> Unit,
    onSearchFacebookClick: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        // View type id reserved for this holder in the adapter
        val viewType = ShareViewTypes.instance.viewType()
    }

    private fun onLoginClicked(onLoginClick: () -> Unit, view: View) {
        onLoginClick()
    }

    private fun onAddressBookClicked(onSearchMyAddressBookClick: () -> Unit, view: View) {
        onSearchMyAddressBookClick()
    }

    private fun onFacebookClicked(onSearchFacebookClick: () -> Unit, view: View) {
        onSearchFacebookClick()
    }

    /**
     * Listeners are set here rather than in bind, so recycling the holder does not register them
     * again.
     */
    init {
        binding.loginButton.setOnClickListener { view ->
            onLoginClicked(onLoginClick, view)
        }
        binding.addressBookButton.setOnClickListener { view ->
            onAddressBookClicked(onSearchMyAddressBookClick, view)
        }
        binding.facebookButton.setOnClickListener { view ->
            onFacebookClicked(onSearchFacebookClick, view)
        }
    }

    /**
     * GONE, not INVISIBLE, so hidden buttons take no space; example: a logged-in user with
     * permission but no token sees only the Facebook button.
     */
    fun bind(state: FriendSuggestionsHeaderState) {
        with(binding) {
            loginButton.visibility = if (!state.isLoggedIn) {
                View.VISIBLE
            } else {
                View.GONE
            }
            addressBookButton.visibility = if (!state.hasAddressBookPermission) {
                View.VISIBLE
            } else {
                View.GONE
            }
            facebookButton.visibility = if (state.hasFacebookToken) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }
}
