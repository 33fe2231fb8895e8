package app.auth.repo

import io.reactivex.Single

import io.reactivex.Completable

import app.gohere.content.ExternalPlace
import app.gohere.content.Place
import app.gohere.content.Category
import app.gohere.content.PlaceFilters
import app.gohere.content.PromotedPlaces
import geo.LatLng2

interface PlaceRepository {
    fun getPlace(placeId: String): Single<Place>
    fun getCategories(): Single<Set<Category>>

    fun getExternalPlaces(
        query: String,
        location: LatLng2
    ): Single<List<ExternalPlace>>

    fun loadPlace(placeId: String): Single<Place>
    /**
     * The radius uses the same unit as in getNearbyPlaces.
     */
    fun getPromotedPlaces(location: LatLng2, radius: Int) : Single<PromotedPlaces>

    fun getNearbyPlaces(
        location: LatLng2,
        radius: Int,
        userCategories: Set<String>,
        filters: PlaceFilters
    ): Single<List<Place>>

    fun deletePlaceFromHistory(id: String): Completable

    /**
     * Turns an external search result into a stored Place and emits it.
     */
    fun importPlace(place: ExternalPlace): Single<Place>

    /**
     * Returns synchronously rather than through a stream.
     */
    fun getCount(): Int

    fun getRecentSearches(): Single<List<String>>
}
