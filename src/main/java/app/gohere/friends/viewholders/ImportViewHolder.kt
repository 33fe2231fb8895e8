package app.gohere.friends.viewholders

import androidx.core.view.isVisible
import app.friends2.FriendsListItem
import app.ui.binding.InviteFriendsImportBinding

/**
 * Offers the sources of suggestions the user has not connected yet: Facebook and the address book.
 */
class ImportViewHolder(
    private val binding: InviteFriendsImportBinding,
    onFacebookLoginClick: () -> Unit,
    onImportContactsClick: () -> Unit
) : InviteFriendsViewHolder(binding.root) {

    /**
     * Listeners are set once when the holder is made, because the callbacks do not depend on the
     * bound item.
     */
    init {
        binding.facebook.setOnClickListener { onFacebookLoginClick() }
        binding.addressBook.setOnClickListener { onImportContactsClick() }
    }

    fun bind(item: FriendsListItem.ImportOptions) {
        // isVisible false means GONE, so a hidden button leaves no gap.
        binding.facebook.isVisible = item.showFacebook
        binding.addressBook.isVisible = item.showAddressBook
    }
}
