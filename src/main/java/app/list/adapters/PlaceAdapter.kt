/*
 * Lists User entries as join-request rows, and every holder it creates reports clicks to the
 * single listener passed in. Items come in through ListAdapter submission, and DIFF_CALLBACK
 * decides which rows were added, removed or changed.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.gohere.content.User
import app.ui.binding.FriendRequestItemBinding
import app.ui.cells.ClickListener
import ui.bucketlist.items.JoinRequestViewHolder

class PlaceAdapter(
    private val listener: ClickListener
) : ListAdapter<User, JoinRequestViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(
        holder: JoinRequestViewHolder,
        position: Int
    ) {
        // getItem reads the most recently submitted list.
        holder.bindRequest(getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): JoinRequestViewHolder {
        val binding = FriendRequestItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Each new holder gets the same listener instance.
        return JoinRequestViewHolder(binding, listener)
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<User>() {
            override fun areItemsTheSame(oldItem: User, newItem: User) = oldItem == newItem

            override fun areContentsTheSame(oldItem: User, newItem: User) =
                oldItem.id == newItem.id
        }
    }
}
