/*
 * Binds one carousel row and reports taps to the callback it was built with. The click listeners
 * are set once, in init, and read the item stored by the latest bind, so a reused holder always
 * reports the place it is showing now.
 */
package app.actions.holder

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.feed.actions.ItemAction
import app.glide.GlideHelper
import app.gohere.tanzania.R
import app.ui.binding.ActionItemBinding
import actions.ActionModel as PlaceItem

/**
 * One promoted place in the nearby carousel: a tap selects it on the map, its affiliate button
 * opens the affiliate's link.
 */
class ActionViewHolder(
    private val binding: ActionItemBinding,
    onActionTriggered: (PlaceItem, ItemAction) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Null until the first bind, and the click listeners do nothing while it is null.
     */
    private var item: PlaceItem? = null

    init {
        binding.root.setOnClickListener { item?.let { onActionTriggered(it, ItemAction.PLACE_SELECTED) } }
        binding.affiliateButton.setOnClickListener { item?.let { onActionTriggered(it, ItemAction.AFFILIATE_OPENED) } }
    }

    fun bind(item: PlaceItem) {
        this.item = item
        binding.name.text = item.place.name
        binding.address.text = item.place.cityAndCountry
        GlideHelper.with(binding.image)
            .load(item.place.photo)
            .placeholder(R.drawable.placeholder)
            .centerCrop()
            .into(binding.image)
        // Visibility is set again on every bind because holders are reused; the label is only set
        // when the button is shown.
        val affiliate = item.place.affiliate
        binding.affiliateButton.isVisible = affiliate != null
        if (affiliate != null) binding.affiliateButton.setText(affiliate.labelRes)
    }
}
