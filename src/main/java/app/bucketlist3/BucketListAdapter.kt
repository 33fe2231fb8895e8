/*
 * Shows BucketListItem rows through PlaceViewHolder, diffed with BucketListInfo.DIFF_CALLBACK. A
 * full bind passes the bucket list and its ticked flag. When the last payload is a
 * SelectionPayload.Selected, only the tick is updated.
 */
package app.bucketlist3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.gohere.content.BucketListInfo
import app.ui.binding.BucketListInfoBinding
import listitems.BucketListItem
import place.ui.PlaceViewHolder

/**
 * The user's bucket lists, one row each; with showSelection the rows show whether they are ticked,
 * and a change of only that is bound as a SelectionPayload.
 */
class BucketListAdapter(
    private val onItemClick: (BucketListInfo) -> Unit,
    private val showSelection: Boolean
) : ListAdapter<BucketListItem, PlaceViewHolder>(BucketListInfo.DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder =
        PlaceViewHolder(BucketListInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false), onItemClick, showSelection)

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item.bucketList, item.isSelected)
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the last payload is checked, so an earlier Selected among several is ignored. Any
        // other payload, or none, falls back to the full bind through super.
        when (val payload = payloads.lastOrNull()) {
            is SelectionPayload.Selected -> holder.updateSelection(payload.isSelected)
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * The only kind of payload this adapter handles.
     */
    sealed class SelectionPayload {
        data class Selected(val isSelected: Boolean) : SelectionPayload()
    }
}
