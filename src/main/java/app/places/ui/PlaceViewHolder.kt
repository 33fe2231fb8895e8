/*
 * Binds one ActionModel to a place row: photo, name, category icon, opening status, a summary
 * line, and either the latest review or a rating bar. The click listeners are set once in init and
 * read the item through currentItem. They therefore act on whatever bind last stored, not on the
 * item present when the holder was created, and before any bind they do nothing.
 */
package app.places.ui

import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import actions.ActionModel
import app.gohere.content.Place
import app.gohere.content.ReviewBasic
import app.gohere.tanzania.R
import app.ui.binding.ItemPlaceBinding
import app.util.DateFormatter
import app.util.formatDistance
import app.util.makeGone
import app.util.makeVisible
import app.util.setTextAsync
import com.bumptech.glide.load.DecodeFormat
import app.glide.GlideHelper
import review.DraftReviewItem
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class PlaceViewHolder(
    private val binding: ItemPlaceBinding,
    onItemClick: (ActionModel) -> Unit,
    onCreateReview: (DraftReviewItem) -> Unit,
    onBookmarkClick: (Place) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by bind and null until the first bind, which makes every listener a no-op.
     */
    private var currentItem: ActionModel? = null

    init {
        itemView.setOnClickListener { getItem()?.let(onItemClick) }

        // A star tap passes a NewFromPlace draft, built from the bound place and the tapped
        // rating, to onCreateReview.
        binding.ratingBar.onStarClickListener = { rating ->
            getItem()?.place?.let { onCreateReview(DraftReviewItem.NewFromPlace(it, rating)) }
        }

        binding.bookmarkButton.setOnClickListener {
            // Taps that arrive before any item is bound are ignored.
            val place = getItem()?.place ?: return@setOnClickListener
            onBookmarkClick(place)
        }

    }

    private fun bindReview(review: ReviewBasic?, place: Place) {
        // Only one of the rating bar and the review block is shown, and the bar appears only when
        // there is no review.
        binding.ratingBar.isVisible = review == null
        binding.lastReview.rating.isVisible = true

        if (review != null) {
            // Bind the review

            val lastReviewRoot = binding.lastReview.root
            lastReviewRoot.isVisible = true

            GlideHelper.with(binding.lastReview.avatar)
                 .load(review.user)
                 .placeholder(R.drawable.placeholder_avatar)
                 .circleCrop()
                 .into(binding.lastReview.avatar)

            // Empty text hides the content view and leaves its previous text untouched.
            binding.lastReview.reviewContent.isVisible = review.text.isNotEmpty()
            TextViewCompat.setTextAppearance(binding.lastReview.reviewContent, R.style.TextAppearance_AppTheme_Caption1)
            if (review.text.isNotEmpty()) {
                binding.lastReview.reviewContent.setTextAsync(review.shortText)
            }

            binding.lastReview.reviewContent.maxLines = 1
            binding.lastReview.reviewerName.text = review.user.fullName

            binding.lastReview.rating.ratingValue = review.rating

            // Images
            binding.lastReview.imageGrid.isVisible = false


            // The date is filled in but kept hidden
            binding.lastReview.reviewDate.isVisible = false
            binding.lastReview.reviewDate.text = DateFormatter.formatDate(review.date)
        } else {
            binding.lastReview.root.isVisible = false

            binding.ratingBar.ratingValue = place.averageRating
            // When there is an average, the bar only displays it. When there is none, the bar
            // stays tappable and shows the first-review prompt as a prefix.
            binding.ratingBar.isIndicator = place.averageRating != null

            if (place.averageRating == null) {
                binding.ratingBar.prefixText = binding.root.context.getString(R.string.place_first_review)
            } else {
                binding.ratingBar.prefixText = null
            }
        }
    }

    fun bind(item: ActionModel) {
        currentItem = item

        // Rows without a photo collapse the image view rather than showing the placeholder.
        if (item.place.photo != null) {
            binding.placeImage.makeVisible()
            GlideHelper.with(binding.placeImage)
                 .load(item.place)
                 .placeholder(R.drawable.placeholder)
                 .transform(CircleCrop())
                 .into(binding.placeImage)
        } else {
            binding.placeImage.makeGone()
        }


        binding.placeName.text = item.place.name

        // Category
        GlideHelper.with(binding.categoryImage)
             .load(item.place.category)
             .format(DecodeFormat.PREFER_ARGB_8888)
             .into(binding.categoryImage)

        // Summary
        val place = item.place
        val context = binding.root.context
        val hoursSummary = place.getHoursSummary(context)
        val openingStatus = place.getOpenStatus(context)
        val distanceText = item.distance?.formatDistance()

        // Set opening state
        binding.openStatus.text = openingStatus
        // Null parts are dropped. For example, hours "9-17" and distance "2 km" give "9-17 • 2
        // km", and with no distance only the hours appear.
        binding.summary.text = listOfNotNull(hoursSummary, distanceText).joinToString(" • ")

        // Bookmarks
        binding.bookmarkButton.setIconResource(item.iconRes)

        val review = place.lastReview

        // Review bind
        bindReview(review, place)
    }

    fun getItem(): ActionModel? = currentItem
}
