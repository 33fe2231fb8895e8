/*
 * Fills one shared-list row with the owner's avatar, a title built from the owner's name, and the
 * list's name.
 */
package wg

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gohere.tanzania.R
import app.ui.binding.BucketListProfileItemBinding
import app.glide.GlideHelper
import sharedlist.SharedBucketList

class ShareListViewHolder(private val binding: BucketListProfileItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: SharedBucketList) {
        val context = binding.root.context

        // The visibility is set in both branches because a recycled holder may still carry the
        // state from the row it showed before.
        if (item.user.photoUrl != null) {
            binding.bucketListOwnerImage.visibility = View.VISIBLE
            // The user object itself is handed to Glide as the model
            GlideHelper.with(binding.bucketListOwnerImage)
                .load(item.user)
                .placeholder(R.drawable.placeholder)
                .circleCrop()
                .into(binding.bucketListOwnerImage)
        } else {
            // GONE rather than INVISIBLE, so the hidden avatar also gives up its space in the row.
            binding.bucketListOwnerImage.visibility = View.GONE
        }

        // The owner's name is the format argument of the share_list_title string.
        binding.bucketListOwnerTitle.text = context.getString(R.string.share_list_title, item.user.name)
        binding.bucketListName.text = item.listName
    }
}
