/*
 * Row for one bucket list showing its name, a pluralized count of places with images, a media grid
 * built from its place ids and, optionally, a selection icon. The click listener set in init reads
 * the place field that bind writes, so a click before the first bind does nothing. showSelection
 * is fixed at construction; when it is false the icon is neither tinted nor switched by bind.
 */
package place.ui

import android.content.res.ColorStateList
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gohere.content.BucketListInfo
import app.gohere.tanzania.R
import app.media.MediaSource
import app.ui.binding.BucketListInfoBinding
import app.util.ContextUtils

class PlaceViewHolder(
    private val binding: BucketListInfoBinding,
    onItemClick: (place: BucketListInfo) -> Unit,
    private val showSelection: Boolean
) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Null until bind runs, then replaced on each bind so a click reports the row's current place.
     */
    private var place: BucketListInfo? = null

    init {
        binding.root.setOnClickListener {
            this.place?.let(onItemClick)
        }

        // The selection icon is only tinted when selection is shown
        if (showSelection) {
            val context = binding.root.context
            binding.icon.imageTintList =
                ColorStateList.valueOf(ContextUtils.getThemeColor(context, R.attr.colorPrimary))
        }
    }

    fun bind(place: BucketListInfo, selected: Boolean) {
        this.place = place

        val context = binding.root.context
        binding.nameText.text = place.getName(context)
        // The count comes from placesWithImage, while the grid and placeholder depend on placeIds.
        binding.placeCount.text = binding.root.resources.getQuantityString(
            R.plurals.place_count,
            place.placesWithImage.size,
            place.placesWithImage.size
        )
        with(binding) {
            mediaGridPlaceholder.visibility = if (place.placeIds.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // INVISIBLE keeps the grid's layout space while the placeholder is shown for an empty
            // place list.
            mediaGrid.visibility = if (place.placeIds.isEmpty()) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            mediaGrid.media = place.placeIds.map {
                MediaSource(it)
            }
        }

        if (showSelection) {
            updateSelection(selected)
        }
    }

    /**
     * Can be called on its own to swap the icon without a full rebind, and it does not check
     * showSelection itself.
     */
    fun updateSelection(selected: Boolean) {
        if (selected) {
            binding.icon.setImageResource(R.drawable.ic_check_circle)
        } else {
            binding.icon.setImageResource(R.drawable.ic_circle)
        }
    }
}
