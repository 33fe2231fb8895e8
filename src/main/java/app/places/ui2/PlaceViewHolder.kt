/*
 * RecyclerView holder that shows one bucket-list place and forwards row and bookmark clicks to
 * callbacks. Listeners are attached once in init and read currentPlace when clicked. After each
 * rebind they therefore report the most recently bound place, and clicks before the first bind are
 * ignored.
 */
package app.places.ui2

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.gohere.content.Place
import app.gohere.tanzania.R
import app.glide.GlideHelper
import app.ui.binding.BucketListPlaceBinding
import app.gohere.bucketlist.model.ListItem as LikedItem

class PlaceViewHolder(
    private val binding: BucketListPlaceBinding,
    onItemClick: (Place) -> Unit,
    onBookmarkClick: (Place) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    var currentPlace: Place? = null
        private set

    init {
        binding.root.setOnClickListener {
            currentPlace?.let {
                onItemClick(it)
            }
        }
        binding.placeBookmark.setOnClickListener {
            currentPlace?.let {
                onBookmarkClick(it)
            }
        }
    }

    fun bind(item: LikedItem) {
        // Assigned on every bind, so a recycled holder's listeners switch to the new place.
        currentPlace = item.place
        GlideHelper.with(binding.placeImage)
            .load(item.place)
            .placeholder(R.drawable.placeholder)
            .centerCrop()
            .into(binding.placeImage)
        GlideHelper.with(binding.placeCategoryImage).load(item.place.category).into(binding.placeCategoryImage)
        binding.placeName.text = item.place.name
        binding.placeAddress.text = item.place.cityAndCountry
        // The bookmark button is shown only for places not yet bookmarked and is hidden once the
        // item is bookmarked.
        binding.placeBookmark.isVisible = !item.isBookmarked
    }
}
