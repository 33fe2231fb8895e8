package app.di

import app.analytics.AnalyticsTracker
import app.auth.repo.PlaceApi2
import app.forgotpassword.ForgotPasswordViewModel
import app.gohere.signin.SignInViewModel
import app.landing.LandingViewModel
import app.profile.ProfileViewModel
import app.signup.SignUpViewModel
import app.social.LoginRepository
import app.verify.VerificationViewModel
import auth.consent.FacebookAuthViewModel
import login.LoginViewModel
import nl.selsaren.gohere.network.LoginApi
import nl.selsaren.gohere.network.OtpApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val appModule = module {
    // Both APIs share one Retrofit instance, which must be defined in another loaded module.
    single<LoginApi> { get<Retrofit>().create(LoginApi::class.java) }

    single<OtpApi> { get<Retrofit>().create(OtpApi::class.java) }

    // Bound under PlaceApi2, so injecting LoginRepository by its own type will not resolve.
    single<PlaceApi2> {
        val loginApi: LoginApi = get()
        val analyticsTracker: AnalyticsTracker = get()
        // The two positional get() calls resolve by parameter type, so each needs a matching
        // binding elsewhere.
        LoginRepository(loginApi, get(), get(), analyticsTracker)
    }

    viewModel { FacebookAuthViewModel(get(), get()) }
    viewModel { LandingViewModel(userApi = get()) }
    viewModel { SignInViewModel(userApi = get(), settingsApi = get(),) }
    viewModel { ForgotPasswordViewModel(userApi = get()) }
    viewModel { SignUpViewModel(userApi = get(), ownUserRepo = get(), settingsApi = get()) }
    // contentResolver must also be bound in a module, or this ViewModel fails when first
    // requested.
    viewModel { ProfileViewModel(userApi = get(), ownProfileRepository = get(), contentResolver= get()) }

    viewModel { LoginViewModel(get(),get()) }

    viewModel { VerificationViewModel(get(), get(),get()) }

}
