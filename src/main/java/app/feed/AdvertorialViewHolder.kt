/*
 * Binds one advertorial feed card. bind stores the item, fills the title, description and action
 * button, and hides each view whose data is empty. bindImages then sizes the image from its ratio
 * and loads it through GlideHelper. The click listeners are set once in init and read the stored
 * item, so they act on the most recently bound advertorial.
 */
package app.feed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.feed.FeedItem.AdvertorialItem
import app.gohere.content.Advertorial
import app.gohere.content.Image
import app.gohere.tanzania.R
import app.glide.GlideHelper
import app.ui.binding.FeedAdvertorialItemBinding
import app.util.resolveString

/**
 * ViewHolder for advertorial items.
 */
class AdvertorialViewHolder(
    private val binding: FeedAdvertorialItemBinding,
    private val onAdvertorialClick: (Advertorial) -> Unit,
) : BaseViewHolder<AdvertorialItem>(binding.root) {

    /**
     * Null until bind runs, and until then both click handlers do nothing.
     */
    private var item: AdvertorialItem? = null

    init {
        binding.actionButton.setOnClickListener { notifyCardClick(it) }
        binding.root.setOnClickListener { notifyButtonClick(it) }
    }

    private fun notifyCardClick(view: View) {
        item?.advertorial?.let { onAdvertorialClick(it) }
    }

    // The card itself only reacts when there is no action button text
    private fun notifyButtonClick(view: View) {
        item?.advertorial?.takeIf { it.actionText.isNullOrEmpty() }?.let { onAdvertorialClick(it) }
    }

    fun bind(item: AdvertorialItem) {
        this.item = item
        item.advertorial.run {
            // The content container is hidden only when the title, description and action text are
            // all null or empty.
            val hasContent = !title.isNullOrEmpty() || !description.isNullOrEmpty() || !actionText.isNullOrEmpty()

            with(binding.contentContainer) {
                isVisible = hasContent
            }

            with(binding.title) {
                isVisible = !title.isNullOrEmpty()
                text = title
            }

            with(binding.description) {
                isVisible = !description.isNullOrEmpty()
                text = description
            }

            with(binding.actionButton) {
                // The button needs both action text and an action URL. With text but no URL it
                // stays hidden, and the card click still does nothing because that check looks
                // only at the text.
                val showButton = !actionText.isNullOrEmpty() && !actionUrl.isNullOrEmpty()
                isVisible = showButton
                // Falls back to the visit_now string when resolveString yields null for the action
                // text.
                text = itemView.context.resolveString(actionText) ?: itemView.context.getString(R.string.visit_now)
            }

            // Only the first image is passed on, so at most one image is loaded.
            bindImages(images.take(1))
        }
    }

    private fun bindImages(images: List<Image>?) {
        with(binding.circleIndicator) {
            isVisible = !images.isNullOrEmpty() && images.size > 1
        }

        with(binding.image) {
            isVisible = !images.isNullOrEmpty()
            // Exits only the with block after hiding the view, so nothing below runs for a null or
            // empty list.
            if (images.isNullOrEmpty()) return@with

            // Use the provided aspect ratio, with a minimum of 1:1
            val aspectRatio = images.first().ratio.coerceAtLeast(1.0)

            // Set the aspect ratio using ConstraintLayout params
            val params = layoutParams as ConstraintLayout.LayoutParams
            // A ratio of 0.75 is raised to 1.0 and gives "1.0:1", a square, while 1.5 gives
            // "1.5:1", wider than tall.
            params.dimensionRatio = "$aspectRatio:1"
            // Assigning the params back makes the view apply the new ratio on its next layout.
            layoutParams = params

            GlideHelper.with(this).load(images.first()).into(this)
        }
    }

    companion object
}
