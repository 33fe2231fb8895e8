/*
 * Controls WebView dark rendering and reports whether the app is in night mode. setForceDark
 * checks each WebView feature separately and skips any that the installed WebView lacks.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

fun WebView.setForceDark(forceDark: Boolean) {
    // Without FORCE_DARK support the on/off choice is silently dropped.
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        val forceDarkInt = if (forceDark) {
            WebSettings.FORCE_DARK_ON
        } else {
            WebSettings.FORCE_DARK_OFF
        }

        WebSettingsCompat.setForceDark(settings, forceDarkInt)
    }

    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {

        // This strategy uses a page's own dark theme when it has one, and darkens the page only if
        // it does not.
        WebSettingsCompat.setForceDarkStrategy(
                settings, WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING)
    }
}

/**
 * Whether the app shows in its dark theme (the system's night mode).
 */
fun isDarkMode(context: Context): Boolean =
    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
