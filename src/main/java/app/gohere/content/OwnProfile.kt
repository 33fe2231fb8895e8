/*
 * Holds the signed-in user's account data and their UserProfile, and can be sent in a Parcel.
 * writeToParcel and createFromParcel must stay in the same field order, since the Parcel has no
 * field names.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a user's own profile.
 */
data class OwnProfile(
    val id: String,
    val email: String?,
    val phoneNumber: String?,
    val firstName: String,
    val lastName: String,
    val profile: UserProfile,
    val followersCount: Int?,
    val followingCount: Int?,
    val reviewCount: Int
) : Parcelable {
    /**
     * The full name of the user
     */
    val fullName get() = "$firstName $lastName"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(email)
        writeString(phoneNumber)
        writeString(firstName)
        writeString(lastName)
        // The nested profile is written inline, so UserProfile.CREATOR must read back exactly what
        // this writes.
        profile.writeToParcel(this, flags)
        // A nullable count is written as a flag, 0 for null or 1 then the value; null followers
        // and 5 following give 0, 1, 5.
        if (followersCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(followersCount)
        }
        if (followingCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(followingCount)
        }
        writeInt(reviewCount)
    }

    companion object CREATOR : Parcelable.Creator<OwnProfile> {
        override fun createFromParcel(parcel: Parcel): OwnProfile {
            return parcel.run {
                // Each count is read with its flag first, and only a non-zero flag reads a second
                // int.
                OwnProfile(
                    readString()!!,
                    readString(),
                    readString(),
                    readString()!!,
                    readString()!!,
                    UserProfile.CREATOR.createFromParcel(parcel),
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readInt(),
                    readInt()
                )
            }
        }

        override fun newArray(size: Int): Array<OwnProfile?> {
            return arrayOfNulls(size)
        }
    }
}
