/*
 * Holds a user's account and profile fields and round-trips them through a Parcel. It also serves
 * as a Media item, with the avatar URL as its icon URL, and as an Identifiable list cell keyed by
 * its id.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable
import app.ui.cells.Identifiable
import model.Media

data class User(
    val id: String,
    val email: String?,
    val phoneNumber: String?,
    val firstName: String,
    val lastName: String,
    @get:JvmName("getAvatarUrlValue") val avatarUrl: String?,
    val hometown: String,
    val biography: String,
    val isPrivate: Boolean
) : Parcelable, Media, Identifiable {
    override val stableId: String get() = id

    /**
     * Returns the constructor value; the property's getter is renamed to getAvatarUrlValue on the
     * JVM so it does not clash with this method.
     */
    override fun getAvatarUrl() = avatarUrl
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(email)
        out.writeString(phoneNumber)
        out.writeString(firstName)
        out.writeString(lastName)
        out.writeString(avatarUrl)
        out.writeString(hometown)
        out.writeString(biography)
        // isPrivate is stored as 1 or 0; createFromParcel treats any nonzero int as true.
        out.writeInt(if (isPrivate) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        /**
         * The eight strings are read in the order writeToParcel wrote them, followed by the
         * privacy int.
         */
        override fun createFromParcel(parcel: Parcel): User =
            User(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }

    override val iconUrl: String?
        get() = avatarUrl

    /**
     * Joins the first and last name with one space, so Ana and Lee give Ana Lee; an empty last
     * name leaves a trailing space.
     */
    val fullName: String
        get() = listOf(firstName, lastName).joinToString(" ")
}
