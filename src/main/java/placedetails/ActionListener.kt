/*
 * Declares a single callback that receives a DraftReviewItem when an action occurs.
 */
package placedetails

import review.DraftReviewItem

interface ActionListener {
    fun onAction(anonReviewItem: DraftReviewItem)
}
