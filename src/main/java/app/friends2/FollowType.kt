/*
 * Two-valued follow list type that Android can parcel by writing its constant name as a string.
 */
package app.friends2

import android.os.Parcel
import android.os.Parcelable

enum class FollowType : Parcelable {
    FOLLOWING,
    FOLLOWERS;

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FollowType> {
            // Reads back the name that writeToParcel wrote, so a null or unknown string throws
            // instead of falling back to a default.
            override fun createFromParcel(parcel: Parcel) = FollowType.valueOf(parcel.readString()!!)
            override fun newArray(size: Int): Array<FollowType?> = arrayOfNulls(size)
        }
    }
}
