/*
 * Holds the editable part of a user profile: an avatar plus hometown, privacy flag and biography.
 * It round-trips through a Parcel, and avatar is its only reassignable field.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable

data class UserProfile(
    var avatar: Avatar,
    val hometown: String,
    val isPrivate: Boolean,
    val biography: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The avatar is written as a nested Parcelable with its class name, so reading it back
        // needs the class loader that createFromParcel supplies.
        out.writeParcelable(avatar, flags)
        out.writeString(hometown)
        out.writeInt(if (isPrivate) 1 else 0)
        out.writeString(biography)
    }

    companion object CREATOR : Parcelable.Creator<UserProfile> {
        override fun createFromParcel(parcel: Parcel): UserProfile =
            UserProfile(
                parcel.readParcelable(UserProfile::class.java.classLoader),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )

        override fun newArray(size: Int): Array<UserProfile?> = arrayOfNulls(size)
    }
}
