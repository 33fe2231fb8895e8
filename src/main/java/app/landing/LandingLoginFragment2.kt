/*
 * Shows the login options screen with a title and logo taken from arguments that createArgs
 * builds. When the view is created, bindViews wires the sign-in, sign-up and Facebook buttons,
 * linkifies the disclaimer, hides the skip button and applies the title and logo. Each button
 * starts AuthenticationActivity with skipping allowed and its own AuthMode.
 */
package app.landing

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.gohere.content.AuthMode
import app.gohere.content.AuthOptions
import app.gohere.tanzania.R
import app.share.LinkResolver
import app.util.viewBinding
import app.ui.binding.FragmentLandingLoginBinding
import app.util.ContextUtils
import app.util.linkifyText
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity

/**
 * Landing fragment showing the login options.
 */
class LandingLoginFragment2 : Fragment(R.layout.fragment_landing_login) {
    /**
     * The binding is built from requireView, so it is valid only once the view exists;
     * onViewCreated is the first place it is used.
     */
    private val binding by viewBinding { FragmentLandingLoginBinding.bind(requireView()) }
    private val titleRes by lazy {
        // Read lazily on first use. requireArguments throws if the fragment has no arguments, and
        // a missing title key falls back to onboarding_landing_title.
        requireArguments().getInt(URI_BUNDLE_KEY_TITLE, R.string.onboarding_landing_title)
    }
    /**
     * A missing logo key yields -1, which is passed straight to setImageResource.
     */
    private val logoRes by lazy { requireArguments().getInt(URI_BUNDLE_KEY_LOGO, -1) }

    private fun bindLogo() {
        with(binding.topImage) {
            setImageResource(logoRes)
            // The background and padding are cleared so the logo fills the image view, which is
            // tinted with the theme's colorOnTabbarDefault.
            background = null
            setPadding(0, 0, 0, 0)
            imageTintList = ColorStateList.valueOf(ContextUtils.getThemeColor(requireContext(), R.attr.colorOnTabbarDefault))
        }
    }

    private fun bindTitle() {
        binding.title.setText(titleRes)
    }

    private fun bindViews() {
        setupClickListeners()
        bindDisclaimer()
        hideSkipButton()
        bindTitle()
        bindLogo()
    }

    private fun bindDisclaimer() {
        // Links in the disclaimer text are resolved through LinkResolver.resolve.
        binding.disclaimerTextView.linkifyText(LinkResolver::resolve)
    }

    private fun setupClickListeners() {
        binding.signInButton.setOnClickListener { openSignIn(it) }
        binding.signUpButton.setOnClickListener { openSignUp(it) }
        binding.facebookLoginButton.setOnClickListener { openFacebookAuth(it) }
    }

    private fun openSignIn(view: View) {
        AuthenticationActivity.startWithRoute(
            this,
            AuthOptions(allowSkip = true),
            AuthMode.SIGN_IN,
        )
    }

    private fun openSignUp(view: View) {
        AuthenticationActivity.startWithRoute(
            this,
            AuthOptions(allowSkip = true),
            AuthMode.SIGNUP,
        )
    }

    private fun openFacebookAuth(view: View) {
        AuthenticationActivity.startWithRoute(
            this,
            AuthOptions(allowSkip = true),
            AuthMode.FACEBOOK_AUTHENTICATION,
        )
    }

    private fun hideSkipButton() {
        binding.skipLoginButton.isVisible = false
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    companion object ArgsFactory {
        const val URI_BUNDLE_KEY_TITLE = "bundle_key_title"
        const val URI_BUNDLE_KEY_LOGO = "bundle_key_logo"

        /**
         * Builds the argument bundle that titleRes and logoRes read, under the two keys above.
         */
        fun createArgs(
            @StringRes titleRes: Int,
            @DrawableRes logoRes: Int,
        ) = bundleOf(
            URI_BUNDLE_KEY_TITLE to titleRes,
            URI_BUNDLE_KEY_LOGO to logoRes,
        )
    }
}
