/*
 * Holds a category's id, slug and icon URL, passes it between Android components as a Parcel, and
 * resolves a localized display name from the slug.
 */
package app.gohere.content

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.gohere.tanzania.R
import app.util.ContextUtils
import model.Media

data class Category(val id: Int, val slug: String, override val iconUrl: String) : Parcelable, Media {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(slug)
        out.writeString(iconUrl)
    }

    /**
     * Looks up a string resource named category_ plus the slug, so slug food asks for
     * category_food; if that lookup returns null, the generic other-category string is used.
     */
    fun getDisplayName(context: Context): String =
        ContextUtils.getStringByName(context, "category_$slug") ?: context.getString(R.string.category_other)

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        /**
         * Reads the fields in the same order writeToParcel writes them: id, slug, then icon URL.
         */
        override fun createFromParcel(parcel: Parcel): Category =
            Category(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
    }
}
