package app.auth.repo

import app.gohere.content.ExternalPlace
import app.gohere.content.Place
import app.gohere.content.PlaceCategory
import app.gohere.content.PlaceFilters
import app.gohere.content.PromotedPlaces
import app.geo.LatLng2

interface PlaceRepository {
    fun getPlace(placeId: String): rc.t_2<Place>
    fun getCategories(): rc.t_2<Set<PlaceCategory>>

    fun getExternalPlaces(
        query: String,
        location: LatLng2
    ): rc.t_2<List<ExternalPlace>>

    fun loadPlace(placeId: String): rc.t_2<Place>
    /**
     * The radius uses the same unit as in getNearbyPlaces.
     */
    fun getPromotedPlaces(location: LatLng2, radius: Int) : rc.t_2<PromotedPlaces>

    fun getNearbyPlaces(
        location: LatLng2,
        radius: Int,
        userCategories: Set<String>,
        filters: PlaceFilters
    ): rc.t_2<List<Place>>

    fun deletePlaceFromHistory(id: String): rc.b_2

    /**
     * Turns an external search result into a stored Place and emits it.
     */
    fun importPlace(place: ExternalPlace): rc.t_2<Place>

    /**
     * Returns synchronously rather than through a stream.
     */
    fun getCount(): Int

    fun getRecentSearches(): rc.t_2<List<String>>
}
