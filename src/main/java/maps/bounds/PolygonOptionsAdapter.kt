/*
 * Collects polygon vertices as Google Maps coordinates and reads them back in the app's coordinate
 * type.
 */
package maps.bounds

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions

import geo.LatLng2
import geo.MapPolygonOptions

class PolygonOptionsAdapter : MapPolygonOptions {
    private val polygonOptions: PolygonOptions = PolygonOptions()

    override fun points(points: Iterable<LatLng2>): PolygonOptionsAdapter {
        // The list is typed as Iterable, so the safe cast to MutableList is what allows adding; it
        // is created mutable, so the cast succeeds.
        val mapLatLngs: Iterable<LatLng> = mutableListOf()

        points.forEach {
            (mapLatLngs as? MutableList<LatLng>)?.add(
                it
                    .toGLatLng()
            )
        }

        // addAll appends, so two calls to points keep the vertices of both calls, in order.
        polygonOptions.addAll(mapLatLngs)

        return this
    }

    /**
     * Builds a new converted list on each call.
     */
    override fun getPoints(): List<LatLng2> {
        val iterable: Iterable<LatLng> = polygonOptions.points
        val list: MutableList<LatLng2> = mutableListOf()

        iterable.forEach {
            list.add(it.toCoordinate())
        }

        return list
    }
}
