/*
 * Pairs a review with whether its place is in the bucket list.
 */
package ui.reviews.user

import app.gohere.content.Review

data class UserReviewItem(
    val review: Review,
    val isPlacePartOfBucketList: Boolean
)
