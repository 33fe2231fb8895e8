/*
 * Shows invitable users in a RecyclerView, with ListAdapter working out list changes through the
 * diff callback. Each row is bound by an InviteViewHolder built from an inflated item binding.
 */
package app.contacts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.friends2.UserToInvite
import app.ui.binding.UserToInviteItemBinding
import contacts.ui.InviteViewHolder

class ContactAdapter : ListAdapter<UserToInvite, InviteViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        val binding = UserToInviteItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return InviteViewHolder(binding)
    }

    override fun getItemViewType(position: Int): Int = InviteViewHolder.viewType

    companion object {
        /**
         * Rows are matched by id and redrawn only when == finds the old and new items unequal, so
         * a changed name under the same id updates that row in place.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UserToInvite>() {
            override fun areContentsTheSame(oldItem: UserToInvite, newItem: UserToInvite): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: UserToInvite, newItem: UserToInvite): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
