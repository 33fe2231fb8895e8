/*
 * Describes a place from an outside provider, with an optional category and distance, and
 * serializes it into a Parcel. Each nullable field is written behind an int flag, 0 for absent and
 * 1 for present, and createFromParcel reads that flag before deciding whether to read the value.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable

data class ExternalPlace(
    val id: String,
    val providerId: Int,
    val title: String,
    val vicinity: String,
    val category: Category?,
    val distance: Double?
): Parcelable {
    /**
     * Computed once at construction; because category is a val, it stays in step with it.
     */
    val hasCategory: Boolean = category != null
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(providerId)
        out.writeString(title)
        out.writeString(vicinity)
        // The category is written inline through its own writeToParcel, so its fields follow the
        // flag directly and are read back with Category.createFromParcel.
        if (category == null) out.writeInt(0)
        else {
            out.writeInt(1)
            category.writeToParcel(out, flags)
        }
        if (distance == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeDouble(distance)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExternalPlace> {
        /**
         * Arguments are evaluated in write order, so the category flag and fields are consumed
         * before the distance flag.
         */
        override fun createFromParcel(parcel: Parcel): ExternalPlace =
            ExternalPlace(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Category.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )

        override fun newArray(size: Int): Array<ExternalPlace?> = arrayOfNulls(size)
    }
}
