/*
 * Serves place data by wrapping PlaceApi calls and mapping their DTOs into content models with
 * ScheduleMapper, PlaceMapper and GroupMapper. Place search picks one of two endpoints based on
 * the visibility filter, while imports, lookups and autocomplete map single responses. Search
 * history lives in SettingsStore and is read and written lazily inside Rx sources. Categories come
 * from CategoryStore, and a radius setting is read from AppConfigPreferences.
 */
package app.social

import app.analytics.AnalyticsTracker
import app.gohere.content.ExternalPlace
import app.gohere.content.Place
import app.gohere.content.Category
import app.gohere.content.PlaceFilters
import app.gohere.content.PromotedPlaces
import app.gohere.content.Visibility
import app.local.AppConfigPreferences
import app.local.CategoryStore
import app.local.SettingsStore
import app.mapper.GroupMapper
import app.mapper.PlaceMapper
import app.mapper.ScheduleMapper
import app.util.nullIfEmpty
import com.gojuno.koptional.rxjava2.filterSome
import geo.LatLng2 as LatLng
import nl.selsaren.gohere.network.PlaceApi
import io.reactivex.Completable
import io.reactivex.Single
import user.dto.PromotedPlace as PromotedPlaceDto
import request.ImportPlaceRequest
import response.AutocompleteResponse
import response.PagedResponse
import response.Place as PlaceDto
import app.auth.repo.PlaceRepository as PlaceDataSource

class PlaceRepository(
    private val api: PlaceApi,
    private val categoryStore: CategoryStore,
    private val ghiAnalyticsTracker: AnalyticsTracker,
    private val appPreferences: SettingsStore,
    private val configStore: AppConfigPreferences
) : PlaceDataSource {

    override fun getAutocompletePlaces(query: String, latLng: LatLng): Single<List<ExternalPlace>> {
        // The provider is always sent as 1, whatever the location.
        return api.getAutocompletePlaces(
            query = query,
            lat = latLng.latitude,
            long = latLng.longitude,
            providerId = 1
        ).map { it.toAutocompletePlaces() }
    }

    override fun importPlace(id: String): Single<Place> =
        api.importPlace(ImportPlaceRequest(id)).map { ScheduleMapper.toPlaceDetails(it) }

    /**
     * fromRunnable defers the read-modify-write until subscription, so nothing is stored if the
     * Completable is never subscribed.
     */
    override fun addSearchHistory(search: String): Completable = Completable.fromRunnable {
        updateSearchHistory(search)
    }

    override fun getPlaceSearchLimit(): Int {
        return configStore.promotedPlacesSearchRadius
    }

    override fun getSearchHistory(): Single<List<String>> =
        Single.fromCallable {
            readSearchHistory()
        }

    /**
     * Waits for the first non-empty categories emission from the store. If the stream completes
     * without one, the Single fails.
     */
    override fun getCategories(): Single<Set<Category>> =
        categoryStore.observeCategories().filterSome().firstOrError()

    override fun findPlaces(
        latLng: LatLng,
        radius: Int,
        excludedPlaceIds: Set<String>,
        placeFilters: PlaceFilters
    ): Single<List<Place>> =
        api.run {
            // Inside api.run, the findPlaces call below resolves to the PlaceApi method matched by
            // its named arguments, not to this override. Category ids are first collected into a
            // set, which removes duplicates.
            val categoryIds = placeFilters.categories.map { it.id }.toSet().nullIfEmpty()
            // Only Visibility.EVERYONE searches all places. Any other value goes to
            // findReviewedPlaces with the same arguments.
            if (placeFilters.group == Visibility.EVERYONE) {
                findPlaces(
                    latitude = latLng.latitude,
                    longitude = latLng.longitude,
                    distance = radius,
                    ids = excludedPlaceIds.nullIfEmpty(),
                    categories = categoryIds
                )
            } else {
                findReviewedPlaces(
                    latitude = latLng.latitude,
                    longitude = latLng.longitude,
                    distance = radius,
                    ids = excludedPlaceIds.nullIfEmpty(),
                    categories = categoryIds
                )
            }
        }.map { it.toPlaces() }

    override fun getPlace(id: String): Single<Place> = api.getPlace(id).map { ScheduleMapper.toPlaceDetails(it) }

    override fun findPromotedPlace(latLng: LatLng, radius: Int): Single<PromotedPlaces> = api.findPromotedPlaces(
        latitude = latLng.latitude,
        longitude = latLng.longitude,
        distance = radius
    ).map { it.toPromotedPlace() }

    /**
     * Unlike importPlace, this request also carries the provider id of the external place.
     */
    override fun importExternalPlace(externalPlace: ExternalPlace): Single<Place> =
        api.importPlace(
            ImportPlaceRequest(externalPlace.id, externalPlace.providerId)
        ).map { it.toPlaceWithCategory(externalPlace) }

    private fun updateSearchHistory(search: String) {
        // The stored history object is changed in place and then written back, so the added search
        // persists.
        appPreferences.getSearchHistory().apply {
            add(search)
            appPreferences.setSearchHistory(this)
        }
    }

    private fun readSearchHistory() = appPreferences.getSearchHistory().queue

    private fun PagedResponse<PlaceDto>.toPlaces() = results.map { ScheduleMapper.toPlaceDetails(it) }

    /**
     * Only the first mapped group is returned. first() throws on an empty list, and map turns that
     * into an error of the Single.
     */
    private fun List<PromotedPlaceDto>.toPromotedPlace() = map { GroupMapper.mapGroup(it) }.first()

    private fun AutocompleteResponse.toAutocompletePlaces() = places.map { PlaceMapper.toPlace(it) }

    // The imported place takes over the category of the external place it came from
    private fun PlaceDto.toPlaceWithCategory(externalPlace: ExternalPlace) =
        ScheduleMapper.toPlaceDetails(this).copy(category = externalPlace.category)
}
