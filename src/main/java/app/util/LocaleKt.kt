package app.util

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/**
 * The first locale of the device's configuration (the user's language), else the default one.
 */
fun getLocale(context: Context): Locale =
    ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
