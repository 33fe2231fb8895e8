/*
 * Holds a category label's identifiers, icon and name, exposes the icon as its Media icon URL, and
 * round-trips through a Parcel.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable
import model.Media

data class CategoryLabel(val id: String, val stringIdentifier: String, val iconIdentifier: String, val icon: String, val name: String) :
    Media, Parcelable {
    override val iconUrl: String
        get() = icon

    /**
     * Writes the five strings in constructor order; createFromParcel must read them back in
     * exactly this order, because the Parcel stores no field names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(stringIdentifier)
        out.writeString(iconIdentifier)
        out.writeString(icon)
        out.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryLabel> {
        override fun createFromParcel(parcel: Parcel): CategoryLabel =
            CategoryLabel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<CategoryLabel?> = arrayOfNulls(size)
    }
}
