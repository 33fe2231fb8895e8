package maps.bounds

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import geo.LatLng2
import geo.Region

/**
 * Gets the [LatLng] equivalent of a [LatLng2].
 * @return [LatLng]
 */
fun LatLng2.toGLatLng(): LatLng = LatLng(this.latitude, this.longitude)

/**
 * Gets the [LatLngBounds] equivalent of a [Region].
 * @return [LatLngBounds]
 */
fun Region.toGLatLngBounds(): LatLngBounds {
	// LatLngBounds expects the south-west corner first and the north-east corner second, matching
	// the Region accessors.
	return LatLngBounds(this.southwest().toGLatLng(), this.northeast().toGLatLng())
}

/**
 * Converts a [LatLng] to a [LatLng2].
 * @return [LatLng2]
 */
fun LatLng.toCoordinate(): LatLng2 {
	return LatLng2(this.latitude, this.longitude)
}

/**
 * Converts a [LatLngBounds] to a [Region].
 * @return [Region]
 */
fun LatLngBounds.toRegion(): Region {
	// The bounds are wrapped, not copied into new coordinates.
	return LatLngBoundsAdapter(this)
}
