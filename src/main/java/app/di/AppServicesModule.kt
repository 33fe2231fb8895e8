/*
 * Registers with Koin one shared location service and factories for four view models. Each get()
 * is resolved from the graph by the type of the constructor parameter in that position.
 * LocationService and DefaultLocationService are import aliases for LocationApi and
 * RegionProvider.
 */
package app.di

import android.content.Context
import android.location.Geocoder
import location.DeviceLocationSource
import ui.deeplink.DeepLinkViewModel as SetupViewModel
import app.util.getLocale
import nl.selsaren.gohere.network.BootstrapApi
import nl.selsaren.gohere.network.LoginApi
import nl.selsaren.gohere.network.ProfileApi
import nl.selsaren.gohere.network.TranslatorApi
import nl.selsaren.gohere.ui.splash.SplashViewModel
import of.NetworkFactory
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import editprofile.ProfileEditViewModel
import app.auth.repo.LocationApi as LocationService
import app.more.SignInStateViewModel
import app.social.RegionProvider as DefaultLocationService


/**
 * The services and view models of appModule.
 */
val appServicesModule = module {

    //
    // services
    //


    //
    // locations
    //

    single<LocationService> {
        // Bound as LocationService, so every request for that type gets this one instance. The
        // device source is built here from the Koin Context rather than looked up.
        DefaultLocationService(
            get(),
            get(),
            get(),
            get(),
            DeviceLocationSource(get<Context>()),
        )
    }

    //
    // view models
    //

    factory {
        ProfileEditViewModel(
            get(),
            get(),
            get()
        )
    }

    // A factory makes a new instance on every request.
    factory {
        SetupViewModel(
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory {
        SignInStateViewModel(
            get()
        )
    }

    // The delay is not in the graph: callers supply it as a parameter, for example
    // parametersOf(1500), and it goes in as the third argument.
    factory { (delay: Int) ->
        SplashViewModel(
            get(),
            get(),
            delay,
            get()
        )
    }
}
