/*
 * Wires the app's dependencies into one Koin module. Network and data services are singletons:
 * PlaceApi is built from the Retrofit instance, then feeds the PlaceRepository implementation.
 * LocationApi and CardSize are singletons too, and the ViewModels draw on all of them. Each
 * ViewModel entry builds a fresh instance for its owner. Some entries take runtime parameters that
 * the caller passes by position when injecting.
 */
package app.di

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsTracker
import app.auth.repo.BucketListApi2
import app.auth.repo.LocationApi
import app.auth.repo.PlaceRepository
import app.auth.repo.UserApi
import app.gohere.content.Place
import app.gohere.content.PlaceFilters
import app.gohere.tanzania.R
import app.local.AppConfigPreferences
import app.local.CategoryStore
import app.local.SettingsStore
import app.social.PlaceRepository as PlaceRepositoryImpl
import app.social.RegionProvider
import location.DeviceLocationSource
import filter.FiltersViewModel
import geo.LatLng2
import nearby.map.CardSize
import nearby.map.NearbyMapViewModel
import nearby2.NearbyViewModel
import nl.selsaren.gohere.network.PlaceApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import placedetails.PlaceDetailViewModel
import placesearch.PlaceSearchViewModel
import placesearch.PlaceSearchViewModel2
import placesearch.SearchStateViewModel
import retrofit2.Retrofit

val AppModuleDefinition = module {
  // Created lazily on first request; every later get() returns this same instance.
  single<PlaceApi> {
    val retrofit: Retrofit = get()
    retrofit.create(PlaceApi::class.java)
  }
  single<PlaceRepository> {
    val placeApi: PlaceApi = get()
    val analyticsTracker: AnalyticsTracker = get()
    val settingsStore: SettingsStore = get()
    val categoryStore: CategoryStore = get()
    val configPrefs: AppConfigPreferences = get()
    
    // The positional order differs from the locals above, so it must follow the constructor's
    // parameter order, not the order of declaration.
    PlaceRepositoryImpl(
        placeApi, categoryStore, analyticsTracker, settingsStore, configPrefs
    )
  }

  // The device's region and address: the last known location comes from the platform's
  // LocationManager.
  single<LocationApi> {
    // The four get() calls resolve by the constructor's parameter types. The DeviceLocationSource
    // is built here and not registered, so nothing else shares it.
    RegionProvider(get(), get(), get(), get(), DeviceLocationSource(get()))
  }

  single<CardSize> {
    // getDimension returns pixels already scaled for screen density. Both values are read once on
    // first resolution and then reused.
    val height = get<Context>().resources.getDimension(R.dimen.place_card_image_height) 
    val width = get<Context>().resources.displayMetrics.widthPixels
    CardSize(height, width)
  }

  viewModel<NearbyViewModel> {  
    val application = get<Application>() 
    val userApi: UserApi = get()
    val placeRepository: PlaceRepository = get()
    val locationApi: LocationApi = get()
    val configPreferences: AppConfigPreferences = get()
    val bucketList: BucketListApi2 = get()
    // bucketList is passed before configPreferences, matching the constructor rather than the
    // local order.
    NearbyViewModel(
        application,
        userApi,
        placeRepository,
        locationApi,
        bucketList,
        configPreferences,
    )
  }

  viewModel<NearbyMapViewModel> {  
    val userApi: UserApi = get()
    val locationApi: LocationApi = get()
    val placeRepository: PlaceRepository = get()
    val analyticsTracker: AnalyticsTracker = get()
    val cardSize: CardSize = get() 
    NearbyMapViewModel(
        userApi,
        placeRepository,
        locationApi,
        analyticsTracker,
        cardSize)
  }

  // The Place must come from the injection site as a parameter; without it, resolution fails.
  viewModel<PlaceDetailViewModel> { (place: Place) ->
    val userApi: UserApi = get()
    val placeRepository: PlaceRepository = get()
    val configPreferences: AppConfigPreferences = get()
    val analyticsTracker: AnalyticsTracker = get()
    val locationApi: LocationApi = get()
    val bucketList: BucketListApi2 = get()
    PlaceDetailViewModel(
        place,
        userApi,
        placeRepository,
        analyticsTracker,
        configPreferences,
        locationApi,
        bucketList
    )
  }

  // Callers must pass location, suggestion flag and POI-only flag in exactly this order, since
  // parameters are matched by position.
  viewModel<PlaceSearchViewModel2> { (searchLocation: LatLng2, showSuggestion: Boolean, poiOnly: Boolean) ->
    val placeRepository: PlaceRepository = get()
    PlaceSearchViewModel2(searchLocation, showSuggestion, poiOnly, placeRepository)
  }

  viewModel<SearchStateViewModel> { SearchStateViewModel() }

  viewModel<PlaceSearchViewModel> {
    val userApi: UserApi = get()
    val locationApi: LocationApi = get()
    PlaceSearchViewModel(userApi, locationApi)
  }
  // initialFilters seeds the ViewModel's starting state and must be supplied at injection.
  viewModel<FiltersViewModel> { (initialFilters: PlaceFilters) ->
    val placeRepository: PlaceRepository = get()
    FiltersViewModel(initialFilters, placeRepository)
  }
}
