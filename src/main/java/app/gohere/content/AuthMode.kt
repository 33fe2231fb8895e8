/*
 * Three authentication modes that travel in a Parcel by constant name.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable

enum class AuthMode : Parcelable {
    SIGN_IN,
    SIGNUP,
    FACEBOOK_AUTHENTICATION;

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The name, not the ordinal, is stored, and CREATOR maps it back with valueOf, which
        // throws on a name that is not in this enum.
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthMode> = object : Parcelable.Creator<AuthMode> {
            override fun createFromParcel(parcel: Parcel): AuthMode? = AuthMode.valueOf(parcel.readString()!!)
            override fun newArray(size: Int): Array<AuthMode?> = arrayOfNulls(size)
        }
    }
}
