/*
 * Declares each sign-in and sign-up view model with Koin's viewModel DSL, so each is kept by its
 * screen's ViewModelStore. Every dependency is resolved with get(), some of them by named
 * argument.
 */
package app.di

import app.forgotpassword.ForgotPasswordViewModel
import app.gohere.signin.SignInViewModel
import app.landing.LandingViewModel
import app.profile.ProfileViewModel
import app.signup.SignUpViewModel
import app.verify.VerificationViewModel
import auth.consent.FacebookAuthViewModel
import login.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The view models of the sign-in and sign-up screens (their APIs and repository are in AppModules).
 */
val authViewModelsModule = module {
    // Positional get() calls are resolved by the parameter type at each position.
    viewModel { FacebookAuthViewModel(get(), get()) }
    viewModel { LandingViewModel(userRepository = get()) }
    viewModel { SignInViewModel(authRepository = get(), messagingRepository = get(),) }
    viewModel { ForgotPasswordViewModel(authRepository = get()) }
    viewModel { SignUpViewModel(userRepository = get(), authRepository = get(), messagingRepository = get()) }
    // contentResolver is also taken from the graph, so a module has to provide it, or building
    // this view model fails.
    viewModel { ProfileViewModel(userRepository = get(), ownProfileRepo = get(), contentResolver= get()) }

    viewModel { LoginViewModel(get(),get()) }

    viewModel { VerificationViewModel(get(), get(),get()) }
}
