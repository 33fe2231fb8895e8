/*
 * Shows PlaceDetailItem rows in a RecyclerView, each through a PlaceDetailViewHolder that receives
 * every click callback given to the adapter. Rows are matched by place id and compared by
 * data-class equality, so a changed field on the same place rebinds that row instead of removing
 * and reinserting it.
 */
package placedetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.gohere.content.Affiliate
import app.gohere.content.Place
import app.ui.binding.PlaceDetailBinding
import placedetail.PlaceDetailViewHolder

class PlaceDetailAdapter(
    private val onCreateReviewClick: (pos: Int) -> Unit,
    private val onDirectionClick: (place: Place) -> Unit,
    private val onWebsiteClick: (place: Place) -> Unit,
    private val onTelephoneClick: (telephone: String) -> Unit,
    private val onAffiliateClick: (affiliate: Affiliate) -> Unit,
    private val onUberClick: (place: Place, clientId: String) -> Unit,
    private val onBookmarkClick: (place: Place) -> Unit,
) : ListAdapter<PlaceDetailItem, PlaceDetailViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceDetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        val binding = PlaceDetailBinding.inflate(inflater, parent, false)
        return PlaceDetailViewHolder(
            binding,
            onCreateReviewClick,
            onDirectionClick,
            onWebsiteClick,
            onTelephoneClick,
            onAffiliateClick,
            onUberClick,
            onBookmarkClick
        )
    }

    override fun onBindViewHolder(holder: PlaceDetailViewHolder, position: Int) {
        // getItem reads from the list last given to submitList.
        val item = getItem(position)
        holder.bind(item)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<PlaceDetailItem>() {
            // Data-class equality covers every constructor field, such as distance, user and
            // bucket-list flag.
            override fun areContentsTheSame(
                oldItem: PlaceDetailItem,
                newItem: PlaceDetailItem
            ): Boolean = oldItem == newItem

            // Example: an item with the same place id but a new distance is the same row with
            // changed contents, so only that row is rebound.
            override fun areItemsTheSame(
                oldItem: PlaceDetailItem,
                newItem: PlaceDetailItem
            ): Boolean = oldItem.place.id == newItem.place.id
        }
    }
}
