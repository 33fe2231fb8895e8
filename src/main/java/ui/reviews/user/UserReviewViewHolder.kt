/*
 * Shows one review row: place image, category icon, name, rating and city, plus options and
 * bookmark buttons whose visibility depends on the profile mode. Click listeners are set once at
 * construction and read the item stored by the latest bind, so the holder can be recycled without
 * registering them again. setBookmarked swaps only the heart icon and is also called from bind.
 */
package ui.reviews.user

import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import app.glide.GlideHelper
import app.gohere.content.Place
import app.gohere.content.ProfileState as ProfileMode
import app.gohere.content.Review
import app.gohere.tanzania.R
import app.ui.binding.ProfileReviewItemBinding
import app.util.enlargeTouchAreaBy

class UserReviewViewHolder(
    private val binding: ProfileReviewItemBinding,
    onItemClick: (Review) -> Unit,
    onPresentOptions: (Review, View) -> Unit,
    onBookmarkClick: (Place) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private val spacing = binding.root.resources.getDimensionPixelSize(R.dimen.spacing_small)

    /**
     * Null until the first bind; taps before then are ignored.
     */
    private var currentItem: UserReviewItem? = null

    init {
        binding.root.setOnClickListener {
            val review = currentItem?.review ?: return@setOnClickListener
            onItemClick(review)
        }
        binding.options.setOnClickListener {
            val review = currentItem?.review ?: return@setOnClickListener
            onPresentOptions(review, it)
        }
        binding.placeBookmark.setOnClickListener {
            val review = currentItem?.review ?: return@setOnClickListener
            onBookmarkClick(review.place)
        }

        // Widens both small buttons' hit areas by the small spacing dimension.
        binding.options.enlargeTouchAreaBy(spacing)
        binding.placeBookmark.enlargeTouchAreaBy(spacing)
        // Rating is shown for every row, so it is set once here rather than on each bind.
        binding.placeRating.isVisible = true
    }

    fun bind(item: UserReviewItem, mode: ProfileMode) {
        this.currentItem = item
        val place = item.review.place

        GlideHelper.with(binding.placeImage)
            .load(place)
            .placeholder(R.drawable.placeholder)
            .centerCrop()
            .into(binding.placeImage)
        GlideHelper.with(binding.placeCategoryImage)
            .load(place.category)
            .into(binding.placeCategoryImage)
        binding.placeName.text = place.name
        binding.placeRating.ratingValue = item.review.rating
        binding.placeAddress.text = place.cityAndCountry

        // Options appear only for Guest; the bookmark appears for UserProfile or any subtype of
        // it, and a mode matching neither hides both.
        binding.options.isVisible = mode == ProfileMode.Guest
        binding.placeBookmark.isVisible = mode is ProfileMode.UserProfile

        setBookmarked(item.isPlacePartOfBucketList)
    }

    fun setBookmarked(isPlacePartOfBucketList: Boolean) {
        binding.placeBookmark.setIconResource(
            if (isPlacePartOfBucketList) R.drawable.ic_heart else R.drawable.ic_heart_outlined
        )
    }
}
