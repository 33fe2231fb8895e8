/*
 * Exposes a placed Google Maps marker as a MapMarker, passing the tag, the icon and removal
 * straight through.
 */
package maps.bounds

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker

import geo.DescriptorWrapper
import geo.MapMarker

class MarkerAdapter(
    private val marker: Marker
) : MapMarker {
    override val tag: Any?
        get() = marker.tag

    /**
     * The descriptor must wrap a BitmapDescriptor, as BitmapDescriptorAdapter makes; anything else
     * fails the cast.
     */
    override fun setIcon(descriptor: DescriptorWrapper<*>): Unit {
        val bitmap: BitmapDescriptor = descriptor
            .unwrap()
                as BitmapDescriptor

        marker.setIcon(bitmap)
    }

    override fun setTag(tag: Any?): Unit {
        marker.tag = tag
    }

    override fun remove(): Unit {
        marker.remove()
    }
}
