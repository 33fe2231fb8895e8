/*
 * Compact parcelable review with its author, text, rating and date, where the writer and the
 * creator use the same field order.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ReviewBasic(
    val id: String,
    val user: User,
    val text: String,
    val rating: Int,
    val date: Date
) : Parcelable {

    /**
     * The text up to the first "<a", or the whole text if it has none: "Nice <a href" gives "Nice
     * ", and text that starts with "<a" gives an empty string.
     */
    val shortText
        get() = text.split("<a").first()

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with (out) {
            writeString(id)
            // The user writes its own fields inline between the id and the text, which matches the
            // creator's read order.
            user.writeToParcel(out, flags)
            writeString(text)
            writeInt(rating)
            writeSerializable(date)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReviewBasic> = object : Parcelable.Creator<ReviewBasic> {
            override fun createFromParcel(parcel: Parcel): ReviewBasic {
                return ReviewBasic(
                    parcel.readString()!!,
                    User.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readSerializable() as Date
                )
            }

            override fun newArray(size: Int): Array<ReviewBasic?> = arrayOfNulls(size)
        }
    }
}
