/*
 * Shows ListItem rows in a RecyclerView and diffs updates with ListItem.diffCallback(). Each row
 * is a PlaceViewHolder inflated from BucketListPlaceBinding and given both click callbacks, which
 * default to doing nothing.
 */
package app.gohere.bucketlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.gohere.bucketlist.model.ListItem
import app.places.ui2.PlaceViewHolder
import app.gohere.content.Place
import app.ui.binding.BucketListPlaceBinding

class PlaceListAdapter(
    private val onItemClick: (Place) -> Unit = {},
    private val onBookmarkClick: (Place) -> Unit = {}
) : ListAdapter<ListItem, PlaceViewHolder>(ListItem.diffCallback()) {
    // Binding is left entirely to the holder, which receives the whole ListItem.
    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) =
        holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder =
        PlaceViewHolder(BucketListPlaceBinding.inflate(LayoutInflater.from(parent.context), parent, false), onItemClick, onBookmarkClick)
}
