/*
 * Fills a review card from a feed item: place name and location, review text, two avatar images,
 * place image, rating, author name, category icon and bookmark state. Click listeners are set once
 * in init and read the mutable currentItem, so a recycled holder reports whichever review bind
 * stored last. A click only reaches a callback after bind has run. updateBookmarkIcon can be
 * called on its own to swap the bookmark icon without a full rebind.
 */
package app.feed

import androidx.core.view.isVisible
import app.glide.GlideHelper
import app.gohere.content.Place
import app.gohere.tanzania.R
import app.ui.binding.ReviewCardBinding
import app.util.loadAvatar
import app.util.bind

class ReviewViewHolder(
    private val binding: ReviewCardBinding,
    onItemClick: (FeedItem) -> Unit,
    onProfileClick: (String) -> Unit,
    onBookmarkClick: (Place) -> Unit
) : BaseViewHolder<FeedItem.Review>(binding.root) {

    /**
     * Null until the first bind; while it is null every listener does nothing.
     */
    private var currentItem: FeedItem.Review? = null

    init {
        binding.root.setOnClickListener { currentItem?.let { onItemClick(it) } }
        // Reports only the author's id, not the whole item.
        binding.profileGroup.bind { _ -> currentItem?.let { onProfileClick(it.review.user.id) } }
        binding.placeRating.isVisible = true
        binding.bookmarkButton.setOnClickListener { currentItem?.let { onBookmarkClick(it.review.place) } }
    }

    fun bind(item: FeedItem.Review) {
        currentItem = item

        val review = item.review

        binding.placeName.text = review.place.name
        binding.cityCountry.text = "${review.place.city}, ${review.place.country}"
        binding.reviewContent.text = review.text
        // Empty review text hides the view, though the empty text is still assigned first.
        binding.reviewContent.isVisible = review.text.isNotEmpty()

        GlideHelper.with(binding.avatarImageView).loadAvatar(review.user).into(binding.avatarImageView)
        GlideHelper.with(binding.avatarImageViewSmall).loadAvatar(review.user).into(binding.avatarImageViewSmall)
        GlideHelper.with(binding.placeImage)
            .load(review.place)
            .placeholder(R.drawable.placeholder)
            .circleCrop()
            .into(binding.placeImage)

        // bind rating
        binding.placeRating.ratingValue = review.rating
        binding.userName.text = review.user.fullName

        // category icon
        GlideHelper.with(binding.categoryIcon)
            .load(review.place.category)
            .into(binding.categoryIcon)

        // Hiding the profile group also hides the profile click target bound in init.
        binding.profileGroup.isVisible = !item.hideProfile
        updateBookmarkIcon(item.isBookmarked)
    }

    fun updateBookmarkIcon(isBookmarked: Boolean) {
        binding.bookmarkButton.setIconResource(
            if (isBookmarked) R.drawable.ic_heart
            else R.drawable.ic_heart_outlined
        )
    }

}
