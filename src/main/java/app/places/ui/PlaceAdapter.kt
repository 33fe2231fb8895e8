/*
 * Feeds ActionModel items to a RecyclerView, diffing list updates with ActionModel's callback. It
 * hands the same three click callbacks to every new view holder, which then binds the item at each
 * position.
 */
package app.places.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import actions.ActionModel
import app.gohere.content.Place
import app.ui.binding.ItemPlaceBinding
import review.DraftReviewItem

class PlaceAdapter(
    private val onItemClick: (ActionModel) -> Unit,
    private val onCreateReview: (DraftReviewItem) -> Unit,
    private val onBookmarkClick: (Place) -> Unit,
) : ListAdapter<ActionModel, PlaceViewHolder>(ActionModel.diffCallback()) {

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        // Uses attachToRoot false because the RecyclerView attaches the row itself.
        val binding = ItemPlaceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )


        return PlaceViewHolder(binding, onItemClick, onCreateReview, onBookmarkClick)
    }

}
