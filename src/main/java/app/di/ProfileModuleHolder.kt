package app.di

import app.friends.profile.ProfileViewModel
import app.gohere.content.ProfileState
import app.local.LocationTracker
import app.local.ProfileStore
import app.social.OwnProfileRepository
import editprofile.ProfileEditViewModel
import nl.selsaren.gohere.network.OtpApi
import nl.selsaren.gohere.network.ProfileApi
import ownprofile.OwnProfileViewModel
import reviews.ReviewsViewModel
import retrofit2.Retrofit
import moremenu.LogoutViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

// ═══════════════════════════════════════════════════════════════
// PROFILE MODULE
// ═══════════════════════════════════════════════════════════════
object ProfileModuleHolder {
    val module = module {
        // Own-profile core services.
        // ProfileApi is built in AppModule (app/di/AppModule.kt) with the other APIs.
        // LocationTracker (ProfileStore) and OwnProfileRepository are registered in AppModule.
        // Shares the singleton repository, so own-profile state stays consistent across screens
        // that use this view model.
        viewModel {
            OwnProfileViewModel(ownProfileRepo = get())
        }

        // Profile content for a given profile mode
        viewModel { (profileMode: ProfileState) ->
            ReviewsViewModel(
                profileMode = profileMode,
                reviewRepository = get(),
                bucketListRepository = get(),
            )
        }

        // Profile of another user
        viewModel { (userId: String) ->
            ProfileViewModel(
                userId = userId,
                profileApi = get(),
                userStore = get(),
                ownFriendsRepo = get(),
            )
        }

        // OtpApi and ContentResolver are named explicitly, so resolution fails at creation if
        // either is not registered elsewhere.
        viewModel {
            ProfileEditViewModel(
                ownProfileRepo = get(),
                otpApi = get<OtpApi>(),
                contentResolver = get<android.content.ContentResolver>(),
            )
        }

        // Takes no parameters, so it can be resolved without parametersOf.
        viewModel { LogoutViewModel(logoutInteractor = get(), userRepository = get()) }
        factory { interactor.LogoutInteractor(get(), get(), get(), get(), get(), get()) }
    }
}
