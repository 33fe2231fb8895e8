/*
 * Translated text paired with its original language, parceled as two strings in declaration order.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable

data class Translation(val text: String, val originalLanguage: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(originalLanguage)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Translation> {
            // Kotlin evaluates arguments left to right, so text is read before originalLanguage,
            // which matches writeToParcel.
            override fun createFromParcel(parcel: Parcel): Translation = Translation(parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int): Array<Translation?> = arrayOfNulls(size)
        }
    }
}
