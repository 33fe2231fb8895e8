/*
 * A full parcelable review of a place. writeToParcel and createFromParcel must handle the fields
 * in the same order. Each collection is written as a count followed by its elements, and the date
 * and locale go through Java serialization.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import java.util.Locale

data class Review(
    val id: String,
    val categoryLabels: Set<CategoryLabel>,
    val place: Place,
    val user: User,
    val images: List<Image>,
    val createdAt: Date,
    val text: String,
    val language: Locale,
    val rating: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with (out) {
            writeString(id)

            // The count comes first so that the reader knows how many labels follow, and as set
            // elements the labels are already free of duplicates.
            writeInt(categoryLabels.size)
            for (label in categoryLabels) {
                label.writeToParcel(this, flags)
            }

            place.writeToParcel(this, flags)
            user.writeToParcel(this, flags)

            writeInt(images.size)
            for (image in images) {
                image.writeToParcel(this, flags)
            }

            // Date and Locale are written as Serializable, and the creator casts them back, so
            // their positions must match on both sides.
            writeSerializable(createdAt)
            writeString(text)

            writeSerializable(language)
            writeInt(rating)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Review> = object : Parcelable.Creator<Review> {
            override fun createFromParcel(parcel: Parcel): Review {
                return Review(
                    parcel.readString()!!,
                    mutableSetOf<CategoryLabel>().also { labels ->
                        for (unused in 0 until parcel.readInt()) {
                            // The range bound reads the count once before the loop, and then each
                            // step reads one label.
                            labels += CategoryLabel.CREATOR.createFromParcel(parcel)
                        }
                    },
                    Place.CREATOR.createFromParcel(parcel),
                    User.CREATOR.createFromParcel(parcel),
                    (0 until parcel.readInt())
                        .map { _ -> Image.CREATOR.createFromParcel(parcel) },
                    parcel.readSerializable() as Date,
                    parcel.readString()!!,
                    parcel.readSerializable() as Locale,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Review?> = arrayOfNulls(size)
        }
    }
}
