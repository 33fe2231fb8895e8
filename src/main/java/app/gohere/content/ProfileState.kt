/*
 * Parcelable profile states: a guest, no profile, or a user id with optional own-profile data.
 * Each subtype writes its own layout and has its own CREATOR, so a parcel must be read by the
 * creator of the subtype that wrote it. Both singleton states write one marker int, and their
 * creators consume that int and return the same object.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable

sealed class ProfileState : Parcelable {
    object Guest : ProfileState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Marker value that createFromParcel reads and ignores, keeping writes and reads in
            // step.
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Guest> = object : Parcelable.Creator<Guest> {
            override fun createFromParcel(parcel: Parcel): Guest {
                parcel.readInt()
                // Returns the singleton rather than a new instance, so identity checks against
                // Guest still hold after unparceling.
                return Guest
            }

            override fun newArray(size: Int): Array<Guest?> {
                return arrayOfNulls(size)
            }
        }
    }

    object NoProfile : ProfileState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<NoProfile> = object : Parcelable.Creator<NoProfile> {
            override fun createFromParcel(parcel: Parcel): NoProfile {
                parcel.readInt()
                return NoProfile
            }

            override fun newArray(size: Int): Array<NoProfile?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class UserProfile(val userId: String, val ownProfile: OwnProfile? = null) : ProfileState() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeString(userId)

                val profile = ownProfile
                // An int flag comes before the optional profile: 0 means absent, and 1 means the
                // profile's own fields follow.
                if (profile == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    profile.writeToParcel(this, flags)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserProfile> = object : Parcelable.Creator<UserProfile> {
                // Reads in write order: the id, then the flag, then the nested profile only when
                // the flag is nonzero.
                override fun createFromParcel(parcel: Parcel): UserProfile {
                    return UserProfile(
                        userId = parcel.readString()!!,
                        ownProfile = if (parcel.readInt() == 0) null else OwnProfile.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<UserProfile?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
