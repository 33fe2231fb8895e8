package geo

/**
 * A rectangular area of the map, given by its corners.
 */
interface Region {
    fun northeast(): LatLng2
    fun southwest(): LatLng2
    /**
     * PlainMap reports every map click at this point of its camera.
     */
    fun center(): LatLng2
    fun contains(latLng: LatLng2): Boolean
}
