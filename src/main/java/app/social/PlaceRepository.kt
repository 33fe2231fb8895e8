package app.social

import app.analytics.AnalyticsTracker
import app.gohere.content.ExternalPlace
import app.gohere.content.Place
import app.gohere.content.PlaceCategory
import app.gohere.content.PlaceFilters
import app.gohere.content.PromotedPlaces
import app.gohere.content.Visibility
import app.local.AppConfigPreferences
import app.local.CategoryStore
import app.local.SettingsStore
import app.mapper.CategoryMapper
import app.mapper.ExternalPlaceMapper
import app.mapper.PlaceMapper
import app.mapper.PromotedPlaceMapper
import app.util.nullIfEmpty
import bf.LatLng
import l5.a_2
import nl.selsaren.gohere.network.PlaceApi
import io.reactivex.Completable
import io.reactivex.Single
import user.dto.PromotedPlaceDto
import tf.ImportPlaceRequest
import uf.AutocompleteResponse
import uf.CategoryDto
import uf.PagedPlacesResponse
import uf.PlaceDto
import app.auth.repo.PlaceDataSource

class PlaceRepository(
    private val api: PlaceApi,
    private val categoryStore: CategoryStore,
    private val ghiAnalyticsTracker: AnalyticsTracker,
    private val appPreferences: SettingsStore,
    private val configStore: AppConfigPreferences
) : PlaceDataSource {

    override fun getAutocompletePlaces(query: String, latLng: LatLng): Single<List<ExternalPlace>> {
        // The search radius is always sent as 1, whatever the location.
        return api.getAutocompletePlaces(
            query = query,
            latitude = latLng.lat,
            longitude = latLng.lon,
            searchRadius = 1
        ).map { it.toAutocompletePlaces() }
    }

    override fun importPlace(id: String): Single<Place> =
        api.importPlace(ImportPlaceRequest(id)).map { PlaceMapper.toDomain(it) }

    override fun addSearchHistory(search: String): Completable = Completable.fromRunnable {
        updateSearchHistory(search)
    }

    override fun getPlaceSearchLimit(): Int {
        // The limit comes from the promoted places search radius setting in the app config.
        return configStore.getPromotedPlacesSearchRadius()
    }

    override fun getSearchHistory(): Single<List<String>> =
        Single.fromCallable {
            readSearchHistory()
        }

    override fun getCategories(): Single<Set<PlaceCategory>> =
        a_2.c(categoryStore.observeCategories()).firstOrError()
            .map { it.toCategories() }

    override fun findPlaces(
        latLng: LatLng,
        radius: Int,
        excludedPlaceIds: Set<String>,
        placeFilters: PlaceFilters
    ): Single<List<Place>> =
        api.run {
            // Duplicate ids collapse into a set, and the set goes through nullIfEmpty before being
            // sent.
            val categoryIds = placeFilters.categories.map { it.id }.toSet().nullIfEmpty()
            // Only EVERYONE queries all places. Every other visibility value goes to the reviewed
            // places endpoint.
            if (placeFilters.group == Visibility.EVERYONE) {
                findPlaces(
                    latitude = latLng.lat,
                    longitude = latLng.lon,
                    range = radius,
                    excludedIds = excludedPlaceIds.nullIfEmpty(),
                    categoryIds = categoryIds
                )
            } else {
                findReviewedPlaces(
                    latitude = latLng.lat,
                    longitude = latLng.lon,
                    range = radius,
                    excludedIds = excludedPlaceIds.nullIfEmpty(),
                    categoryIds = categoryIds
                )
            }
        }.map { it.toPlaces() }

    override fun getPlace(id: String): Single<Place> = api.getPlace(id).map { PlaceMapper.toDomain(it) }

    override fun findPromotedPlace(latLng: LatLng, radius: Int): Single<PromotedPlaces> = api.findPromotedPlaces(
        latitude = latLng.lat,
        longitude = latLng.lon,
        range = radius
    ).map { it.toPromotedPlace() }

    /**
     * Unlike importPlace(id), this request also passes the external source.
     */
    override fun importExternalPlace(externalPlace: ExternalPlace): Single<Place> =
        api.importPlace(
            ImportPlaceRequest(externalPlace.id, externalPlace.source)
        ).map { it.toPlaceWithCategory(externalPlace) }

    private fun updateSearchHistory(search: String) {
        // The history is changed in place and then assigned back, because the setter is what
        // stores it.
        appPreferences.searchHistory.apply {
            add(search)
            appPreferences.searchHistory = this
        }
    }

    private fun readSearchHistory() = appPreferences.searchHistory.queue

    /**
     * A response without items gives an empty list rather than an error.
     */
    private fun PagedPlacesResponse.toPlaces() = items?.map { PlaceMapper.toDomain(it) } ?: emptyList()

    /**
     * first() throws on an empty response list, so the Single fails with NoSuchElementException.
     */
    private fun List<PromotedPlaceDto>.toPromotedPlace() = map { PromotedPlaceMapper.toDomain(it) }.first()

    private fun AutocompleteResponse.toAutocompletePlaces() = places.map { ExternalPlaceMapper.toDomain(it) }

    private fun Set<CategoryDto>.toCategories() = map { CategoryMapper.toDomain(it) }.toSet()

    // The imported place takes over the category of the external place it came from
    private fun PlaceDto.toPlaceWithCategory(externalPlace: ExternalPlace) =
        PlaceMapper.toDomain(this).copy(category = externalPlace.category)
}
