/*
 * Registers the review dependencies as a Koin module. It defines the Retrofit-backed ReviewApi and
 * singleton review and translation repositories. It also has factories for the two review
 * ViewModels, each of which takes a value passed at injection time. Retrofit, TranslatorApi,
 * UserStore and the other gets must be defined in modules loaded alongside this one.
 */
package gf

import android.content.ContentResolver
import app.analytics.AnalyticsTracker
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.network.TranslatorApi
import app.auth.repo.ReviewApi2 as ReviewRepository
import app.auth.repo.TranslationApi as TranslationRepository
import app.auth.repo.UserApi as UserRepository
import app.social.OwnProfileRepository
import app.social.ReviewRepositoryImpl
import app.social.TranslationRepositoryImpl
import app.review.create.CreateReviewViewModel
import retrofit2.Retrofit
import review.DraftReviewItem
import app.local.LocationTracker
import app.local.UserStore
import reviews.place.PlaceReviewsViewModel

private val module = org.koin.dsl.module {
    // As a single, one Retrofit proxy is created lazily on first lookup and then shared.
    single<ReviewApi> { get<Retrofit>().create(ReviewApi::class.java) }

    // Each request builds a new PlaceReviewsViewModel; the caller supplies placeId through
    // parametersOf.
    factory { (placeId: String) ->
        // Resolved up front so the dependencies are looked up in this order
        val reviewRepository = get<ReviewRepository>()
        val userStore = get<UserStore>()
        PlaceReviewsViewModel(
            placeId,
            reviewRepository,
            get<OwnProfileRepository>(),
            get<TranslationRepository>(),
            userStore,
        )
    }

    // The caller supplies the draft as a parameter; a fixed true is passed as the second
    // constructor argument.
    factory { (writeReview: DraftReviewItem) ->
        CreateReviewViewModel(
            writeReview,
            true,
            get<UserRepository>(),
            get<ReviewRepository>(),
        )
    }

    // The ReviewRepository type here is the import alias for ReviewApi2. It is resolved by both
    // ViewModel factories and shares the single ReviewApi.
    single<ReviewRepository> {
        ReviewRepositoryImpl(
            get<ReviewApi>(),
            get<ContentResolver>(),
            get<AnalyticsTracker>(),
            get<UserStore>(),
            get<LocationTracker>(),
        )
    }

    single<TranslationRepository> {
        TranslationRepositoryImpl(get<TranslatorApi>())
    }
}

/**
 * Each call returns the same module instance defined above.
 */
fun getModule() = module
