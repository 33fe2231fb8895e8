package maps.bounds

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.MarkerOptions

import geo.Coordinate
import geo.DescriptorWrapper
import geo.MapMarkerOptions

/**
 * Builder around one MarkerOptions, read by GoogleMapAdapter.addMarker through getOptions.
 */
class MarkerOptionsAdapter : MapMarkerOptions {
    private val options: MarkerOptions = MarkerOptions()

    fun getOptions(): MarkerOptions = options

    /**
     * Each setter returns this for chaining.
     */
    override fun position(location: Coordinate): MarkerOptionsAdapter {
        options.position(
            location
                .toGLatLng()
        )

        return this
    }

    /**
     * A null descriptor or non-BitmapDescriptor contents leave the icon unchanged, with no error.
     */
    override fun icon(descriptor: DescriptorWrapper<*>?): MarkerOptionsAdapter {
        val bitmap: BitmapDescriptor? = descriptor
            ?.unwrap() as? BitmapDescriptor

        bitmap?.let {
            getOptions().icon(it)
        }
        return this
    }

    override fun draggable(draggable: Boolean): MarkerOptionsAdapter {
        options.t(draggable)

        return this
    }

    override fun zIndex(zIndex: Int): MarkerOptionsAdapter {
        options.O(zIndex)

        return this
    }

    override fun title(title: String): MarkerOptionsAdapter {
        options.N(title)

        return this
    }
}
