/*
 * Shows the splash screen while SplashViewModel loads, and mirrors its loading state in the
 * progress bar and retry views. When the view model emits a destination, it starts onboarding,
 * authentication or the home screen and closes itself. The view model receives the splash delay
 * resource as its parameter, and the retry button forwards to it. The layout draws edge to edge
 * and pads the root by the navigation bar insets.
 */
package nl.selsaren.gohere.ui.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import app.gohere.tanzania.R
import app.ui.binding.SplashBinding
import dev.chrisbanes.insetter.applyInsetter
import app.gohere.content.AuthOptions
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import nl.selsaren.gohere.ui.onboarding.OnboardingActivity
import nl.selsaren.gohere.ui.splash.SplashViewModel.SplashDestination
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.resource.Resource
import app.resource.ResourceStatus

class SplashActivity : AppCompatActivity() {
    private lateinit var binding: SplashBinding

    private fun handleDestination(destination: SplashDestination?) {
        when (destination) {
            SplashDestination.ONBOARDING -> OnboardingActivity.start(this)
            SplashDestination.LOGIN -> AuthenticationActivity.start(
                this,
                AuthOptions(
                    large = true
                )
            )
            // Passes this activity's extras on, so data given to the splash reaches the home
            // screen.
            SplashDestination.HOME -> HomeActivity.start(this, intent.extras)
            null -> Unit
        }
        // Runs for every emitted value, including null, so the splash closes in every case.
        finish()
    }

    private fun renderState(state: Resource<Unit>?) {
        when (state?.status) {
            ResourceStatus.Loading -> {
                binding.retryViews.isVisible = false
                binding.progressBar.isVisible = true
            }
            // Only the retry views are hidden here; the progress bar keeps its current visibility.
            ResourceStatus.Success -> {
                binding.retryViews.isVisible = false
            }
            is ResourceStatus.Error -> {
                binding.retryViews.isVisible = true
                binding.progressBar.isVisible = false
            }
            null -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind the system bars; the insetter below adds back padding for the
        // navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val splashViewModel: SplashViewModel by viewModel {
            parametersOf(resources.getInteger(R.integer.splashDelay))
        }
        // State is observed before load() starts, and the destination after it. LiveData delivers
        // its latest value when an observer attaches, so a destination set during load is still
        // received.
        splashViewModel.state.observe(this, ::renderState)
        splashViewModel.load()
        splashViewModel.destination.observe(this, ::handleDestination)

        binding.retryButton.setOnClickListener { splashViewModel.retry() }

        binding.root.applyInsetter {
            type(navigationBars = true) {
                padding()
            }
        }
    }
}
