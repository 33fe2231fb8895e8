package app.di

import android.content.Context
import android.location.Geocoder
import app.util.getLocale
import app.auth.repo.Cancellable
import app.auth.repo.ImageCaptureApi
import app.auth.repo.UserApi
import app.local.AppConfigPreferences
import app.local.CategoryStore
import app.local.LocationPreferences
import app.local.SettingsStore
import app.local.TokenStore
import app.local.UserStore
import app.local.LocationTracker
import app.local.ProfileStore
import app.social.OwnProfileRepository
import com.f2prateek.rx.preferences2.RxSharedPreferences
import nl.selsaren.gohere.network.BootstrapApi
import nl.selsaren.gohere.network.LoginApi
import nl.selsaren.gohere.network.ProfileApi
import nl.selsaren.gohere.network.TranslatorApi
import app.social.BootstrapRepository
import app.social.PendingDeepLinkRepository
import app.social.ProfileRepositoryImpl
import of.NetworkFactory
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

object AppModule {
val module = module {

    //
    // utils
    //

    single {
        // This file is not passed through RxSharedPreferences, unlike the *_store.dat files below. Settings
        // are read from the plain preferences.
        get<Context>().getSharedPreferences(
            "gohere_preferences.dat",
            Context.MODE_PRIVATE
        ).let { SettingsStore(it) }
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
            .let { RxSharedPreferences.create(it) }
            .let { UserStore(it, get()) }
    }

    // Each store gets its own preferences file, passed through RxSharedPreferences before use. Renaming a
    // file name makes values saved under the old name unreachable.
    single {
        get<Context>()
            .getSharedPreferences(
                "token_store.dat",
                Context.MODE_PRIVATE
            )
            .let { RxSharedPreferences.create(it) }
            .let { TokenStore(it) }
    }

    single {
        get<Context>()
            .getSharedPreferences(
                "config_store.dat",
                Context.MODE_PRIVATE
            )
            .let { RxSharedPreferences.create(it) }
            .let { AppConfigPreferences(it) }
    }

    single {
        get<Context>()
            .getSharedPreferences(
                "category_store.dat",
                Context.MODE_PRIVATE
            )
            .let { RxSharedPreferences.create(it) }
            .let { CategoryStore(it, get()) }
    }

    single {
        get<Context>()
            .getSharedPreferences(
                "geodata_store.dat",
                Context.MODE_PRIVATE
            )
            .let { RxSharedPreferences.create(it) }
            .let { LocationPreferences(it, get()) }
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
        // configuration (timeouts, cache in the app's cache dir).
        NetworkFactory.createBaseClient(
            get()
        )
    }

    // shared networking client configuration
    // client is used to handle API access by service APIs and api calls
    single(named("default_http_client")) {
        // The lazy wrappers defer resolving LoginApi and UserStore until the client first needs
        // them. LoginApi is built from Retrofit, which needs this client, so an eager get() here
        // would resolve in a cycle.
        NetworkFactory.createDefaultClient(
            get(),
            get(),
            lazy { get<LoginApi>() },
            lazy { get<UserStore>() }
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

    // api for the user profiles
    single {
        get<Retrofit>().create(
            ProfileApi::class.java
        ) as ProfileApi
    }

    //
    // profile
    //

    // provides the users profile
    single<UserApi> {
        ProfileRepositoryImpl(
            get<ProfileApi>(),
            get<UserStore>(),
            get<SettingsStore>()
        )
    }

    //
    // setup
    //

    single<Cancellable> {
        BootstrapRepository(
            get<BootstrapApi>(),
            get(),
            get(),
            get()
        )
    }

    //
    // image capture
    //

    single<ImageCaptureApi> {
        PendingDeepLinkRepository()
    }

    // Any request for LocationTracker resolves to the ProfileStore singleton, so one instance
    // serves every consumer of LocationTracker.
    single<LocationTracker> { ProfileStore() }
    single {
        // Four dependencies are resolved by position, so their order must match the
        // OwnProfileRepository constructor parameters.
        OwnProfileRepository(get(), get(), get(), get())
    }
}
}
