/*
 * Lists the actions the place screens can send: reset filters, dismiss, open details, save to a
 * bucket list, write a review, open a shared list, or load more.
 */
package app.gohere.content

import review.DraftReviewItem

sealed class PlaceAction {
    object ResetFilters : PlaceAction()
    object Dismiss : PlaceAction()
    data class PlaceDetails(val review: Review) : PlaceAction()
    data class AddPlaceToBucketList(val place: Place) : PlaceAction()
    data class CreateReview(val writeReview: DraftReviewItem) : PlaceAction()
    data class SharedBucketList(val id: String) : PlaceAction()
    object LoadMore : PlaceAction()
}
