/*
 * Lists where the flow leads after authentication. Each constant is parcelled as its name string
 * and read back with valueOf, so renaming a constant breaks parcels written with the old name.
 */
package nl.selsaren.gohere.ui.authentication

import android.os.Parcelable

enum class AuthenticationTarget : Parcelable {
    DEFAULT,
    SHARED_BUCKET_LIST;

    override fun describeContents() = 0

    override fun writeToParcel(
        out: android.os.Parcel,
        flags: Int
    ) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<AuthenticationTarget> {
        override fun createFromParcel(
            parcel: android.os.Parcel
        ): AuthenticationTarget =
            valueOf(parcel.readString()!!)

        override fun newArray(
            size: Int
        ): Array<AuthenticationTarget?> =
            arrayOfNulls(
                size
            )
    }
}
