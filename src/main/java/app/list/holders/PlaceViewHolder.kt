/*
 * Fills a place row from an ExternalPlace: its title, its vicinity, an image loaded from its
 * category with a pin placeholder, and a distance that is hidden when absent. The click listener
 * is set once in init and reads the place kept from the latest bind.
 */
package app.list.holders

import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.gohere.content.ExternalPlace
import app.gohere.tanzania.R
import app.ui.binding.PlaceItemBinding
import app.util.formatDistance
import app.glide.GlideHelper

class PlaceViewHolder(
    private val binding: PlaceItemBinding,
    val onItemClick: (ExternalPlace) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            // A click before the first bind finds no place and is ignored.
            val place = place ?: return@setOnClickListener
            onItemClick.invoke(place)
        }
    }

    private var place: ExternalPlace? = null

    fun bind(place: ExternalPlace) {
        this.place = place
        binding.name.text = place.title
        binding.address.text = place.vicinity
        GlideHelper.with(binding.image)
            .load(place.category)
            .placeholder(R.drawable.ic_place_pin)
            .into(binding.image)

        // The visibility is reset on every bind, so a recycled row does not keep an earlier
        // place's distance.
        binding.placeDistance.isGone = place.distance == null
        binding.placeDistance.text = place.distance?.formatDistance()
    }
}
