package nearby.map

import geo.MapController as MapClient

/**
 * Loading of the nearby map: the fragment is called back once the map is ready.
 */
object MapLoader {
    interface MapReadyCallback {
        /**
         * The map arrives as geo.MapController, imported here as MapClient.
         */
        fun onMapReady(googleMap: MapClient)
    }
}
