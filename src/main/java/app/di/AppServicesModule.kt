package app.di

import android.content.Context
import android.location.Geocoder
import maps.bounds.LocationClients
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
import app.home.ProfileEditViewModel
import app.auth.repo.ImageCaptureService
import app.auth.repo.InitService
import app.auth.repo.LocationService
import app.auth.repo.ProfileService
import app.more.SignInStateViewModel
import app.social.DefaultImageCaptureService
import app.social.DefaultInitService
import app.social.DefaultLocationService
import app.social.DefaultProfileService
import app.local.AuthStorage
import app.local.CategoryStorage
import app.local.ConfigStorage
import app.local.LocationStorage
import app.local.SettingsRepository
import app.local.UserStorage
import zf.MessagingService


/**
 * The services and view models of appModule whose classes are not in the build yet.
 */
val appServicesModule = module {

    //
    // services
    //

    factory {
        // A factory, so every injection point gets a new MessagingService instance.
        MessagingService(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    //
    // locations
    //

    single<LocationService> {
        // LocationClients.create is called once, because the service is a single.
        DefaultLocationService(
            get(),
            get(),
            get(),
            get(),
            LocationClients.create(get<Context>()),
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

    // The delay is a Koin parameter, so callers must pass it with parametersOf(delay). Resolving
    // SplashViewModel without it fails at runtime.
    factory { (delay: Int) ->
        SplashViewModel(
            get(),
            get(),
            delay,
            get()
        )
    }
}
