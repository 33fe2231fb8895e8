/*
 * Displays one review row and forwards row, image and translation-toggle clicks to the callbacks
 * given at construction. Listeners are set once and read the current item at click time. After
 * recycling they act on whatever was bound last, and before the first bind they do nothing. bind
 * fills every review field and then calls bindTranslation. The adapter also calls bindTranslation
 * on its own to switch between original and translated text without a full rebind.
 */
package reviews.place

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.glide.GlideHelper
import app.gohere.content.Review
import app.gohere.content.Translation
import app.gohere.tanzania.R
import app.ui.binding.ItemReviewBinding
import app.util.DateFormatter
import app.util.setHtmlText
import app.util.getLocale

class ReviewViewHolder(
    private val binding: ItemReviewBinding,
    onItemClick: (review: Review) -> Unit,
    onImageClick: (review: Review, imageNr: Int) -> Unit,
    private val onToggleTranslationClick: (ReviewItem) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    val item: ReviewItem?
        get() = currentItem
    /**
     * Updated by both bind and bindTranslation; clicks read it through item.
     */
    private var currentItem: ReviewItem? = null

    init {
        binding.apply {
            root.setOnClickListener { item?.review?.let(onItemClick) }
            imageGrid.onImageClick = { index ->
                item?.review?.let { onImageClick(it, index) }
            }
            toggleTranslation.setOnClickListener { item?.let(onToggleTranslationClick) }
            rating.setVisibility(View.VISIBLE)
        }
    }

    fun bind(item: ReviewItem) {
        this.currentItem = item

        binding.apply {
            GlideHelper.with(avatar)
                .load(item.review.user)
                .placeholder(R.drawable.placeholder_avatar)
                .centerCrop()
                .into(avatar)
            reviewContent.setHtmlText(item.review.text)
            userName.setText(item.review.user.fullName)
            rating.ratingValue = item.review.rating
            imageGrid.imageList = item.review.images
            imageGrid.setVisibility(if (item.review.images.isNotEmpty()) View.VISIBLE else View.GONE)
            reviewDate.setVisibility(View.GONE)
            reviewDate.setText(DateFormatter.format(item.review.createdAt))
        }
        bindTranslation(item.textTranslation, item.isTranslationVisible)
    }

    fun bindTranslation(translation: Translation?, translationVisible: Boolean) {
        // Keeps the stored visibility flag matching the screen, so the next toggle click sends the
        // state actually shown.
        currentItem = item?.copy(isTranslationVisible = translationVisible)

        binding.apply {
            reviewContentTranslated.setVisibility(if (translationVisible) View.VISIBLE else View.GONE)
            reviewContentTranslated.setHtmlText(translation?.text ?: "")
            // The original text shows only while the translation is hidden and the review has
            // text.
            reviewContent.setVisibility(if (!translationVisible && (item?.review?.text ?: "").isNotEmpty()) View.VISIBLE else View.GONE)

            toggleTranslation.setText(if (translationVisible) R.string.show_original else R.string.translate)
            // Example: a review in "de" on a device whose locale language is "en" shows the
            // button; a review in "en", or one with empty text, hides it.
            toggleTranslation.setVisibility(if ((item?.review?.text ?: "").isNotEmpty() && item?.review?.language?.language != getLocale(root.context).language) View.VISIBLE else View.GONE)

            translateFrom.setVisibility(if (translationVisible) View.VISIBLE else View.GONE)
            translation?.let {
                translateFrom.setText(root.context.getString(R.string.translated_from, it.originalLanguage))
            }
        }
    }
}
