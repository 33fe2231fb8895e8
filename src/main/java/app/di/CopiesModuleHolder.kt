/*
 * Declares a Koin module that builds an OnboardingViewModel from a caller-supplied copies array,
 * with the application and user repository taken from the container.
 */
package app.di

import app.onboarding.OnboardingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

// ═══════════════════════════════════════════════════════════════
// COPIES MODULE
// ═══════════════════════════════════════════════════════════════
object CopiesModuleHolder {
    val module = module {
        // Callers must pass the Array<String> as a parameter when requesting this view model.
        viewModel { (copies: Array<String>) ->
            OnboardingViewModel(
                copies = copies,
                application = get(),
                userRepository = get(),
            )
        }
    }
}
