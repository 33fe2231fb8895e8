/*
 * Shows one row, a fixed string resource in a HeaderViewHolder, that can be hidden or shown again.
 * setVisible switches the item count between one and zero and reports the matching insert or
 * removal at position 0, so the row can animate in or out.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FriendHeaderBinding
import ui.bucketlist.items.HeaderViewHolder

class FooterAdapter(
    @StringRes private val messageRes: Int
) : RecyclerView.Adapter<HeaderViewHolder>() {

    private var visible = true

    override fun onBindViewHolder(
        holder: HeaderViewHolder,
        position: Int
    ) {
        holder.bindTitle(messageRes)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HeaderViewHolder {
        val binding = FriendHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return HeaderViewHolder(binding)
    }

    fun setVisible(visible: Boolean) {
        // Notifications are sent only on a real change, so each one matches a change in the item
        // count.
        if (visible != this.visible) {
            this.visible = visible
            if (visible) notifyItemInserted(0)
            else notifyItemRemoved(0)
        }
    }

    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun getItemViewType(position: Int) = HeaderViewHolder.viewType
}
