/*
 * Names the kinds of verification and parcels each constant by its name.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable

enum class VerificationType : Parcelable {

    SIGN_IN, REGISTRATION, PHONE_CHANGE;


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VerificationType> {
        /**
         * valueOf throws IllegalArgumentException when the name matches no constant, so renaming a
         * constant breaks reading parcels written under the old name.
         */
        override fun createFromParcel(parcel: Parcel): VerificationType = VerificationType.valueOf(parcel.readString())

        override fun newArray(size: Int): Array<VerificationType?> = arrayOfNulls(size)
    }
}
