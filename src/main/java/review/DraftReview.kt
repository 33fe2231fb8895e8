/*
 * Holds an editable review draft (labels, place, existing images, rating, text and newly picked
 * image URIs) that can be parcelled across Android components. Drafts start from a place with an
 * optional rating or from an existing review. writeToParcel and CREATOR hand-code one field layout
 * that both must follow in lockstep. toItems flattens the image state into a single list of
 * DraftImage entries.
 */
package review

import android.os.Parcel
import android.os.Parcelable
import app.gohere.content.Image
import app.gohere.content.Place
import app.gohere.content.Review
import app.gohere.content.CategoryLabel as UploadedImage

data class DraftReview(
    val labels: Set<UploadedImage> = emptySet(),
    val placeId: String? = null,
    val images: List<Image>? = null,
    val rating: Int? = null,
    val text: String? = null,
    val pendingImageUris: Set<String> = emptySet(),
) : Parcelable {
    /**
     * Puts pending URIs first as AddedImage, then each existing image as RemovedImage, and a null
     * images list adds nothing. Example: URIs {a, b} and images [x] give [AddedImage(a),
     * AddedImage(b), RemovedImage(x)].
     */
    fun toItems(): List<DraftImage> {
        val added = pendingImageUris.map { DraftImage.AddedImage(it) }
        val removed = images?.map { DraftImage.RemovedImage(it) } ?: emptyList()
        return added + removed
    }

    override fun describeContents(): Int {
        // Used when marshalling objects that contain a FileDescriptor to indicate what kind of object the FileDescriptor is.
        // However, this does not happen with primitive types and Strings, so in most cases it is enough to just return 0.
        return 0
    }

    /**
     * Fields go out in declaration order, and each collection is prefixed with its size so the
     * reader knows how many entries to consume.
     */
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // labels: Set<UploadedImage>
        parcel.writeInt(labels.size)
        labels.forEach { label -> label.writeToParcel(parcel, flags) }
        // placeId: String?
        parcel.writeString(placeId)
        // images: List<Image>?
        if (images == null) {
            // A 0/1 presence flag keeps null apart from an empty list. Null writes 0, while an
            // empty list writes 1 followed by 0.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(images.size)
            images.forEach { image -> image.writeToParcel(parcel, flags) }
        }
        // rating: Int?
        if (rating == null) {
            // Same flag scheme for the rating: a rating of 4 is written as 1 then 4, and null as a
            // single 0.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rating)
        }
        // text: String?
        parcel.writeString(text)
        // pendingImageUris: Set<String>
        parcel.writeInt(pendingImageUris.size)
        pendingImageUris.forEach { uri -> parcel.writeString(uri) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DraftReview> =
            object : Parcelable.Creator<DraftReview> {
                // Reads must match writeToParcel step for step, because changing one side alone
                // shifts every later field.
                override fun createFromParcel(parcel: Parcel): DraftReview {
                    return DraftReview(
                        labels =
                            mutableSetOf<UploadedImage>().apply {
                                // Reads the size prefix, then rebuilds that many labels with the
                                // same type's CREATOR that matches label.writeToParcel.
                                repeat(parcel.readInt()) { add(UploadedImage.CREATOR.createFromParcel(parcel)) }
                            },
                        placeId = parcel.readString(),
                        images =
                            if (parcel.readInt() == 0) {
                                null
                            } else {
                                mutableListOf<Image>().apply {
                                    repeat(parcel.readInt()) { add(Image.CREATOR.createFromParcel(parcel)) }
                                }
                            },
                        rating =
                            if (parcel.readInt() == 0) {
                                null
                            } else {
                                parcel.readInt()
                            },
                        text = parcel.readString(),
                        pendingImageUris =
                            mutableSetOf<String?>().apply {
                                repeat(parcel.readInt()) { add(parcel.readString()) }
                            } as Set<String>,
                    )
                }

                override fun newArray(size: Int): Array<DraftReview?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Starts a fresh draft for a place: labels and pending URIs are empty, and images and text
         * are null.
         */
        fun fromPlace(
            place: Place,
            rating: Int?,
        ): DraftReview {
            return DraftReview(
                placeId = place.id,
                rating = rating,
            )
        }

        /**
         * Copies an existing review's fields into a draft, leaving pendingImageUris empty.
         */
        fun fromReview(review: Review): DraftReview {
            return DraftReview(
                labels = review.categoryLabels,
                placeId = review.place.id,
                images = review.images,
                rating = review.rating,
                text = review.text,
            )
        }
    }
}
