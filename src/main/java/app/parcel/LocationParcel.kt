/*
 * Carries a location with an optional title, body and image across Android parcels, on top of
 * BaseParcel's own fields. The parcel constructor and writeToParcel handle these fields in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable

class LocationParcel : BaseParcel<LocationParcel, Any> {
    val title: String?
    val body: String?
    val image: ParcelImage?
    val location: ParcelLocation

    /**
     * super(parcel) runs first so the base class reads its fields before title, body, image and
     * location are read in turn.
     */
    constructor(parcel: Parcel) : super(parcel)
    {
        title = parcel.readString()
        body = parcel.readString()
        // an image with neither url nor path is treated as absent
        image = ParcelImage.Builder().readFrom(parcel).let {
            if (it.url() == null && it.path() == null) null else it.build()
        }
        location = ParcelLocation.Builder().readFrom(parcel).build()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeString(title)
        out.writeString(body)
        out.writeParcelable(image, 0)
        out.writeParcelable(location, 0)
    }

    override fun describeContents(): Int { return 0 }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LocationParcel?> =
            object : Parcelable.Creator<LocationParcel?>
            {
                override fun createFromParcel(parcel: Parcel): LocationParcel?
                {
                    return LocationParcel(parcel)
                }

                override fun newArray(size: Int): Array<LocationParcel?>
                {
                    return arrayOfNulls(size)
                }
            }
    }
}
