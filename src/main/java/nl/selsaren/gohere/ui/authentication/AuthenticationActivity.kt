/*
 * Hosts the sign-in flow and picks its first screen from the launch extras: an AuthOptions config,
 * an optional AuthMode route and an AuthenticationTarget. With no route it shows a landing
 * fragment. SIGNUP and SIGN_IN go straight to the identification fragment, and the Facebook route
 * hands the activity to the Facebook view model to register its launchers. Facebook results arrive
 * as events: not registered opens a consent dialog, logged in starts home and finishes, and
 * failure or cancel just finishes. The companion builds the launch intents and lets callers
 * recognise the returned request and result codes.
 */
package nl.selsaren.gohere.ui.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import authentication.AuthenticationConfig
import app.gohere.content.AuthMode
import app.gohere.content.AuthOptions
import app.ui.binding.ActivityAuthenticationBinding
import dev.chrisbanes.insetter.applyInsetter
import auth.consent.FacebookLoginResult
import auth.consent.ConsentFragment
import auth.consent.FacebookAuthViewModel
import login.IdentificationFragment
import app.landing.LandingLoginFragment
import common.observeEvent
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthenticationActivity : AppCompatActivity() {

    /**
     * Falls back to default AuthOptions when the extra is missing, so config is never null.
     */
    private val configLazy by lazy {
        intent.extras
            ?.getParcelable<AuthOptions>(EXTRA_CONFIG)
            ?: AuthOptions()
    }
    private val authRouteLazy by lazy {
        intent.extras?.getParcelable<AuthMode>(EXTRA_AUTH_ROUTE)
    }
    /**
     * Read as a plain Parcelable, then safe-cast. A missing value or one of another type becomes
     * DEFAULT.
     */
    private val targetLazy by lazy {
        intent.extras
            ?.getParcelable<Parcelable>(
                EXTRA_TARGET
            ) as? AuthenticationTarget
            ?: AuthenticationTarget.DEFAULT
    }
    private val viewModel by viewModel<FacebookAuthViewModel>()
    private lateinit var binding: ActivityAuthenticationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            ActivityAuthenticationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pads the root for the keyboard and navigation bar, while setupToolbar gives the toolbar
        // a status-bar margin.
        binding.root.applyInsetter {
            type(ime = true, navigationBars = true) {
                padding()
            }
        }
        setupToolbar()

        // Runs only on first creation, because after recreation the fragment manager restores its
        // fragments and adding them again would duplicate them.
        if (savedInstanceState == null) {
            when (authRoute) {
                null -> showLandingFragment()
                AuthMode.SIGNUP -> showAuthFragment(false)
                AuthMode.SIGN_IN -> showAuthFragment(true)
                AuthMode.FACEBOOK_AUTHENTICATION -> viewModel.registerLaunchers(this)
            }
        }
        // Registered on every creation, including after recreation, so events reach the current
        // instance.
        observeEvents()
    }

    private val config: AuthOptions
        get() = configLazy

    private val authRoute: AuthMode?
        get() = authRouteLazy

    private val target: AuthenticationTarget
        get() = targetLazy

    private fun setupToolbar() {
        binding.loginToolbar.applyInsetter {
            type(statusBars = true) {
                margin()
            }
        }

        binding.loginToolbar.setNavigationOnClickListener {
            // Pops the fragment back stack if it has entries, otherwise finishes the activity.
            onBackPressed()
        }

        val closeIcon = AppCompatResources.getDrawable(this, R.drawable.ic_close_white_24dp)
        binding.loginToolbar.navigationIcon = closeIcon
        // At the root level the toolbar shows only if the config asks for it.
        binding.loginToolbar.isVisible = config.showToolbar

        // For example, pushing the identification screen from landing gives a count of 1, which
        // shows a back arrow and forces the toolbar visible. Popping back to 0 restores the close
        // icon and the config's visibility.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount > 0) {
                binding.loginToolbar.navigationIcon =
                    AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_white_24dp)
                binding.loginToolbar.isVisible = true
            } else {
                binding.loginToolbar.navigationIcon = closeIcon

                binding.loginToolbar.isVisible = config.showToolbar
            }
        }
    }

    private fun showFacebookConsentDialog() {
        val dialog = ConsentFragment()
        dialog.show(supportFragmentManager, "FacebookConsentFragment")
    }

    private fun navigateToHome() {
        HomeActivity.start(this)
        finish()
    }

    private fun observeEvents() {
        viewModel.resultState.observeEvent(this) { event ->
            when (event) {
                FacebookLoginResult.NotRegistered -> showFacebookConsentDialog()
                is FacebookLoginResult.LoggedIn -> navigateToHome()
                is FacebookLoginResult.Failed,
                FacebookLoginResult.Cancelled -> finish()
            }
        }
    }

    private fun showAuthFragment(isSignIn: Boolean) {
        with(supportFragmentManager.beginTransaction()) {
            setReorderingAllowed(true)
            // Passing the class and arguments lets the fragment manager create the fragment
            // itself, so it can recreate it later.
            replace(
                R.id.content,
                IdentificationFragment::class.java,
                IdentificationFragment.createArguments(isSignIn),
                null
            )
            // Only when reached from landing is the step put on the back stack, so back returns to
            // landing. On a direct route it is the root screen, and back closes the activity.
            if (authRoute == null) {
                addToBackStack("IdentificationFragment")
            }
            commit()
        }
    }

    private fun showLandingFragment() {
        with(supportFragmentManager.beginTransaction()) {
            setReorderingAllowed(true)
            // Uses add rather than replace because the container is empty on first creation. The
            // tag names the fragment for later lookup.
            add(
                R.id.content,
                LandingLoginFragment::class.java,
                LandingLoginFragment.newArguments(
                    target
                ),
                TAG_LANDING_LOGIN_FRAGMENT
            )
            commit()
        }
    }

    companion object {
        /**
         * One request code is shared by every for-result launch below, and isAuthRequestCode
         * compares against it.
         */
        private const val REQUEST_CODE = 4444

        private const val EXTRA_CONFIG = "extra_config"
        private const val EXTRA_AUTH_ROUTE = "extra_auth_route"
        private const val EXTRA_TARGET = "extra_target"
        /**
         * Key under which createUserIdIntent stores a user id in an Intent with no target
         * component.
         */
        private const val EXTRA_USER_ID = "extra_user_id"

        private const val TAG_LANDING_LOGIN_FRAGMENT = "LandingLoginFragment"

        fun createUserIdIntent(userId: String): Intent {
            return Intent().putExtra(EXTRA_USER_ID, userId)
        }

        fun start(
            context: Context,
            config: AuthOptions
        ) {
            // NEW_TASK plus CLEAR_TASK removes the existing task, so this activity starts as its
            // only entry and no result is delivered. NEW_TASK also allows a non-activity context.
            context.startActivity(
                Intent(
                    context,
                    AuthenticationActivity::class.java
                )
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra(EXTRA_CONFIG, config)
            )
        }

        fun startFromFragment(fragment: Fragment, config: AuthOptions) {
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), AuthenticationActivity::class.java)
                    .putExtra(EXTRA_CONFIG, config),
                REQUEST_CODE
            )
        }

        fun startWithRoute(
            fragment: Fragment,
            config: AuthOptions,
            authRoute: AuthMode
        ) {
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), AuthenticationActivity::class.java)
                    .putExtra(EXTRA_CONFIG, config)
                    .putExtra(EXTRA_AUTH_ROUTE, authRoute as Parcelable),
                REQUEST_CODE
            )
        }

        fun startForResult(activity: Activity, config: AuthOptions) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    AuthenticationActivity::class.java
                )
                    .putExtra(EXTRA_CONFIG, config),
                REQUEST_CODE
            )
        }

        fun isAuthRequestCode(requestCode: Int): Boolean {
            return requestCode == REQUEST_CODE
        }

        fun isResultOk(resultCode: Int): Boolean {
            return resultCode == Activity.RESULT_OK
        }


        /**
         * Uses the same keys that configLazy and targetLazy read, so the bundle carries a config
         * and target in the form this activity expects.
         */
        fun createArguments(config: AuthenticationConfig): Bundle {
            return bundleOf(
                EXTRA_CONFIG to config.activityConfig,
                EXTRA_TARGET to config.target
            )
        }
    }
}
