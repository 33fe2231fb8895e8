/*
 * Builds Google Maps marker options through chained calls, each of which changes one shared
 * MarkerOptions and returns this. GoogleMapAdapter casts the options back to this class and reads
 * getOptions when adding a marker. Whatever was set on the instance at that moment is used.
 */
package maps.bounds

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.MarkerOptions

import geo.LatLng2
import geo.DescriptorWrapper
import geo.MapMarkerOptions

class MarkerOptionsAdapter : MapMarkerOptions {
    private val options: MarkerOptions = MarkerOptions()

    fun getOptions(): MarkerOptions = options

    override fun position(location: LatLng2): MarkerOptionsAdapter {
        options.position(
            location
                .toGLatLng()
        )

        return this
    }

    /**
     * A null descriptor, or one that does not wrap a BitmapDescriptor, leaves the current icon
     * unchanged instead of failing.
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
        options.draggable(draggable)

        return this
    }

    /**
     * The library takes a float, so for example 3 becomes 3.0.
     */
    override fun zIndex(zIndex: Int): MarkerOptionsAdapter {
        options.zIndex(zIndex.toFloat())

        return this
    }

    override fun title(title: String): MarkerOptionsAdapter {
        options.title(title)

        return this
    }

    override fun visible(visible: Boolean): MarkerOptionsAdapter {
        options.visible(visible)

        return this
    }
}
