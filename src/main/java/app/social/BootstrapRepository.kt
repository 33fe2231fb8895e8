/*
 * Fetches a bootstrap payload from the API on each sync and copies its fields into the location,
 * app-config and category stores. The returned Completable completes only after every field has
 * been written, and an API error reaches the caller without anything being written.
 */
package app.social

import nl.selsaren.gohere.network.BootstrapApi
import io.reactivex.Completable
import response.BootstrapResponse as BootstrapDto
import app.auth.repo.Cancellable
import app.local.AppConfigPreferences
import app.local.CategoryStore
import app.local.LocationPreferences

class BootstrapRepository(
    private val api: BootstrapApi,
    private val geoDataStore: LocationPreferences,
    private val configStore: AppConfigPreferences,
    private val categoryStore: CategoryStore,
) : Cancellable {

    override fun sync(): Completable {
        return api.getBootstrap()
            .doOnSuccess(::saveBootstrap)
            .ignoreElement()
    }

    /**
     * Fields are written one by one in this order on the thread that delivered the response. If a
     * setter throws, the later fields stay unwritten and sync() fails with that error.
     */
    private fun saveBootstrap(bootstrap: BootstrapDto) {
        geoDataStore.setBiasLocation(bootstrap.biasLocation)
        geoDataStore.setRegionData(bootstrap.regionData)
        configStore.bannerId = bootstrap.bannerId
        configStore.uberClientId = bootstrap.uberClientId
        categoryStore.setCategories(bootstrap.categories)
        configStore.setIosAppId(bootstrap.iosAppId)
        configStore.setIosStoreId(bootstrap.iosStoreId)
        configStore.mapRadius = bootstrap.mapRadius
        configStore.promotedPlacesSearchRadius = bootstrap.promotedPlacesSearchRadius
        configStore.mothershipAccountId = bootstrap.mothershipAccountId
    }
}
