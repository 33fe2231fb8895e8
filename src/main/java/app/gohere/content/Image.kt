/*
 * Carries an image's URL and ratio as Media and lets it pass between Android components through a
 * Parcel, where fields are written and read back in the same fixed order.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable
import model.Media
import java.util.UUID

/**
 * Represents an image
 */
data class Image(
    val id: String = UUID.randomUUID().toString(),
    override val url: String,
    val ratio: Double
) : Parcelable, Media {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The id is written too, so a copy read back keeps the same id instead of getting a new random
     * one.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(url)
        writeDouble(ratio)
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        /**
         * Reads in the order of writeToParcel; a null id or url throws here.
         */
        override fun createFromParcel(source: Parcel): Image = with(source) {
            Image(
                source.readString()!!,
                source.readString()!!,
                source.readDouble()
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
