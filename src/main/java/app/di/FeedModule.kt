/*
 * Wires the feed: a Retrofit-generated FeedApi backs a FeedRepository registered as the SessionApi
 * single, and FeedViewModel receives that repository along with user, analytics and bucket list
 * dependencies resolved from the container.
 */
package app.di

import app.analytics.AnalyticsTracker
import app.auth.repo.BucketListApi2
import app.auth.repo.SessionApi
import app.auth.repo.UserApi
import app.social.FeedRepository
import app.local.AppConfigPreferences
import feed.FeedViewModel
import nl.selsaren.gohere.network.FeedApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit

object FeedModule {

    val feedModule: Module = module {
        single<FeedApi>(definition = FeedApiDef)

        viewModel<FeedViewModel>(definition = FeedViewModelDef)

        // Declaring this after the view model does no harm, since a definition runs only when an
        // instance is requested.
        single<SessionApi>(definition = FeedRepositoryDef)
    }

    object FeedApiDef : (Scope, ParametersHolder) -> FeedApi {
        override fun invoke(scope: Scope, params: ParametersHolder): FeedApi =
            scope.get<Retrofit>().create(FeedApi::class.java)
    }

    object FeedViewModelDef : (Scope, ParametersHolder) -> FeedViewModel {
        /**
         * Takes no parameters; UserApi, AnalyticsTracker and BucketListApi2 come from other
         * modules, and the SessionApi is the FeedRepository defined below.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): FeedViewModel =
            FeedViewModel(
                feedRepository = scope.get(SessionApi::class, null, null),
                userRepository = scope.get(UserApi::class, null, null),
                analyticsTracker = scope.get(AnalyticsTracker::class, null, null),
                bucketListRepository = scope.get(BucketListApi2::class, null, null),
            )
    }

    object FeedRepositoryDef : (Scope, ParametersHolder) -> SessionApi {
        /**
         * FeedRepository is registered only under SessionApi, so lookups must use that type and
         * not FeedRepository.
         */
        override fun invoke(scope: Scope, params: ParametersHolder): SessionApi =
            FeedRepository(
                feedApi = scope.get(FeedApi::class, null, null),
                configStore = scope.get(AppConfigPreferences::class, null, null),
            )
    }
}
