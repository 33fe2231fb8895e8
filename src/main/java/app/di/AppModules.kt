/*
 * Declares a Koin module of singletons: Retrofit-created LoginApi and OtpApi services, plus a
 * PlaceApi2 binding served by LoginRepository.
 */
package app.di

import app.analytics.AnalyticsTracker
import app.auth.repo.PlaceApi2
import app.social.LoginRepository
import nl.selsaren.gohere.network.LoginApi
import nl.selsaren.gohere.network.OtpApi
import org.koin.dsl.module
import retrofit2.Retrofit

object AppModules {
val appModule = module {
    // Resolving this single needs a Retrofit instance registered in the same Koin graph.
    single<LoginApi> { get<Retrofit>().create(LoginApi::class.java) }

    single<OtpApi> { get<Retrofit>().create(OtpApi::class.java) }

    single<PlaceApi2> {
        val loginApi: LoginApi = get()
        val analyticsTracker: AnalyticsTracker = get()
        LoginRepository(loginApi, get(), get(), analyticsTracker)
    }
}
}
