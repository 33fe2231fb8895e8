package app.di

import android.content.Context
import android.location.Geocoder
import maps.bounds.LocationClients
import ui.deeplink.SetupViewModel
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
import app.more.ProfileViewModel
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

val appModule = module {

    //
    // utils
    //

    single {
        // This file is not passed through c4.g_2.a, unlike the *_store.dat files below. Settings
        // are read from the plain preferences.
        get<Context>().getSharedPreferences(
            "gohere_preferences.dat",
            Context.MODE_PRIVATE
        ).let { SettingsRepository(it) }
    }

    factory {
        get<Context>().contentResolver
    }

    // A factory, so each request builds a Geocoder with the locale that getLocale returns at that
    // moment. A locale change is picked up without a restart.
    factory {
        Geocoder(
            get<Context>(),
            getLocale(get<Context>())
        )
    }

    //
    // storage
    //

    single {
        get<Context>()
            .getSharedPreferences(
                "user_store.dat",
                Context.MODE_PRIVATE
            )
            .let { c4.g_2.a(it) }
            .let { UserStorage(it) }
    }

    // Each store gets its own preferences file, passed through c4.g_2.a before use. Renaming a
    // file name makes values saved under the old name unreachable.
    single {
        get<Context>()
            .getSharedPreferences(
                "token_store.dat",
                Context.MODE_PRIVATE
            )
            .let { c4.g_2.a(it) }
            .let { AuthStorage(it, get()) }
    }

    single {
        get<Context>()
            .getSharedPreferences(
                "category_store.dat",
                Context.MODE_PRIVATE
            )
            .let { c4.g_2.a(it) }
            .let { CategoryStorage(it, get()) }
    }

    single {
        get<Context>()
            .getSharedPreferences(
                "geodata_store.dat",
                Context.MODE_PRIVATE
            )
            .let { c4.g_2.a(it) }
            .let { LocationStorage(it, get()) }
    }

    single {
        get<Context>()
            .getSharedPreferences(
                "config_store.dat",
                Context.MODE_PRIVATE
            )
            .let { c4.g_2.a(it) }
            .let { ConfigStorage(it) }
    }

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
    // networking
    //

    // shared gson configuration
    single {
        NetworkFactory.createGson()
    }

    // base http client, shared by the default and the Glide clients
    single {
        // A single base client, so the default and Glide clients derived from it share one
        // configuration built on the shared Gson.
        NetworkFactory.createBaseClient(
            get()
        )
    }

    // shared networking client configuration
    // client is used to handle API access by service APIs and api calls
    single(named("default_http_client")) {
        // The lazy wrappers defer resolving LoginApi, UserStorage, ProfileService and
        // MessagingService until the client first needs them. ProfileService needs ProfileApi,
        // which is built from Retrofit, which needs this client, so eager get() calls here would
        // resolve in a cycle.
        NetworkFactory.createDefaultClient(
            get(),
            get(),
            lazy { get<LoginApi>() },
            lazy { get<UserStorage>() },
            lazy { get<ProfileService>() },
            lazy { get<MessagingService>() },
            get()
        )
    }

    // client is used to handle API access by Glide
    single(named("glide_http_client")) {
        NetworkFactory.createGlideClient(
            get()
        )
    }

    // networking
    single {
        // The qualifier selects the default client rather than the Glide one. Dropping it makes
        // the OkHttp lookup ambiguous between the two named singles and the unnamed base client.
        NetworkFactory.createRetrofit(
            get(),
            get(named("default_http_client"))
        )
    }

    // bootstrap api
    single {
        // Each API is a single, so Retrofit builds its proxy only once per module lifetime.
        get<Retrofit>().create(
            BootstrapApi::class.java
        ) as BootstrapApi
    }

    // api for translation
    single {
        get<Retrofit>().create(
            TranslatorApi::class.java
        ) as TranslatorApi
    }

    //
    // profile
    //

    // provides the users profile
    single<ProfileService> {
        DefaultProfileService(
            get<ProfileApi>(),
            get<AuthStorage>(),
            get<SettingsRepository>()
        )
    }

    //
    // setup
    //

    single<InitService> {
        DefaultInitService(
            get<BootstrapApi>(),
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
    // image capture
    //

    single<ImageCaptureService> {
        DefaultImageCaptureService()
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
        ProfileViewModel(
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
