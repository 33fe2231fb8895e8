package app.di

import app.home.HomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The home screen's view model: the signed-in user, friend requests and pending deep links.
 */
val homeModule = module {
    // Its three dependencies are resolved by type the first time the home screen asks for it.
    viewModel { HomeViewModel(get(), get(), get()) }
}
