/*
 * Shows one shared bucket list header row, or nothing, as a RecyclerView adapter. setBucketList
 * stores the new value and then tells RecyclerView whether that single row was inserted, changed
 * or removed. The item count comes straight from whether the stored list is null.
 */
package app.bucketlist5

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BucketListProfileItemBinding
import sharedlist.SharedBucketList
import wg.ShareListViewHolder

class SharedBucketListAdapter : RecyclerView.Adapter<ShareListViewHolder>() {

    private var bucketList: SharedBucketList? = null

    // The adapter shows at most one item, so only position 0 is ever notified.
    private fun diffBucketList(
        previous: SharedBucketList?,
        current: SharedBucketList?
    ) {
        // Nothing is notified when both values are null or equal. Otherwise null to list inserts
        // row 0, list to null removes it, and one list to a different list changes it.
        if ((previous != null || current != null) && (current == null || previous == null || previous != current)) {
            if (previous != null && current != null && previous != current) {
                notifyItemChanged(0)
            } else if (previous == null) {
                notifyItemInserted(0)
            } else if (current == null) {
                notifyItemRemoved(0)
            }
        }
    }


    override fun onBindViewHolder(holder: ShareListViewHolder, position: Int) {
        // The !! holds because getItemCount is 0 while bucketList is null, so RecyclerView
        // requests no bind then.
        holder.bind(bucketList!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareListViewHolder {
        return ShareListViewHolder(
            binding = BucketListProfileItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    fun setBucketList(bucketList: SharedBucketList?) {
        val previous = this.bucketList
        // The field is set before diffing, so getItemCount already gives the new count when
        // RecyclerView reacts to the notification.
        this.bucketList = bucketList
        diffBucketList(previous, bucketList)
    }

    override fun getItemCount(): Int =
        if (bucketList != null) 1 else 0


}
