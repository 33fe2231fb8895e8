package app.auth.repo

import app.gohere.content.Category
import app.gohere.content.ExternalPlace
import app.gohere.content.Place
import app.gohere.content.PlaceFilters
import app.gohere.content.PromotedPlaces
import geo.LatLng2
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Places: search near a point, details, import from the autocomplete source, recent searches
 * (implemented by app.social.PlaceRepository).
 */
interface PlaceRepository {
    fun getAutocompletePlaces(query: String, latLng: LatLng2): Single<List<ExternalPlace>>
    fun importPlace(id: String): Single<Place>
    fun addSearchHistory(search: String): Completable
    /**
     * Returns synchronously rather than through a stream.
     */
    fun getPlaceSearchLimit(): Int
    fun getSearchHistory(): Single<List<String>>
    fun getCategories(): Single<Set<Category>>
    /**
     * The radius is in meters; places already shown can be left out by id.
     */
    fun findPlaces(latLng: LatLng2, radius: Int, excludedPlaceIds: Set<String>, placeFilters: PlaceFilters): Single<List<Place>>
    fun getPlace(id: String): Single<Place>
    /**
     * The radius uses the same unit as in findPlaces.
     */
    fun findPromotedPlace(latLng: LatLng2, radius: Int): Single<PromotedPlaces>
    /**
     * Turns an external search result into a stored Place and emits it.
     */
    fun importExternalPlace(externalPlace: ExternalPlace): Single<Place>
}
