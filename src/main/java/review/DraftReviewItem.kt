/*
 * Models the two ways a review draft starts, a new review for a place with a rating or an edit of
 * an existing review, with placeName taken from the underlying place. Each subtype parcels only
 * its own payload. Its companion object is its CREATOR.
 */
package review

import android.os.Parcel
import android.os.Parcelable
import app.gohere.content.Place
import app.gohere.content.CREATOR
import app.gohere.content.Review

sealed class DraftReviewItem(val placeName: String) : Parcelable {
    data class NewFromPlace(val place: Place, val rating: Int) : DraftReviewItem(place.name) {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Place first, then rating, and createFromParcel reads them back in that same order.
            place.writeToParcel(parcel, flags)
            parcel.writeInt(rating)
        }

        companion object CREATOR : Parcelable.Creator<NewFromPlace> {
            override fun createFromParcel(parcel: Parcel) = NewFromPlace(
                place = Place.CREATOR.createFromParcel(parcel),
                rating = parcel.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<NewFromPlace>(size)
        }
    }

    data class EditReview(val review: Review) : DraftReviewItem(review.place.name) {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Only the review is written, and the place name is derived again from it on reading.
            review.writeToParcel(parcel, flags)
        }

        companion object CREATOR : Parcelable.Creator<EditReview> {
            override fun createFromParcel(parcel: Parcel) = EditReview(
                review = Review.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int) = arrayOfNulls<EditReview>(size)
        }
    }
}
