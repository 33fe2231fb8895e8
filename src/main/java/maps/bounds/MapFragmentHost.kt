/*
 * Hosts the map in a fragment and passes a GoogleMapAdapter to the callback once the map is ready.
 */
package maps.bounds

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment

import geo.MapHost
import geo.MapReadyCallback

class MapFragmentHost(
    private val fragment: Fragment = SupportMapFragment()
) : MapHost {
    /**
     * A fragment other than a SupportMapFragment, given to the constructor, fails this cast when
     * getMapAsync runs.
     */
    private val mapFragment: SupportMapFragment
        get() = fragment
                as SupportMapFragment

    private fun dispatchMapReady(
        callback: MapReadyCallback,
        googleMap: GoogleMap
    ) {
        callback.onMapReady(GoogleMapAdapter(googleMap))
    }

    override fun getFragment(): Fragment = fragment

    override fun getMapAsync(callback: MapReadyCallback) {
        // The callback runs later, once the map is ready, not during this call.
        mapFragment.getMapAsync {
            dispatchMapReady(callback, it)
        }
    }
}
