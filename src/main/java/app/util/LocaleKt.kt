package app.util

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/**
 * The first language the device is set to.
 */
fun Context.systemLocale(): Locale =
    ConfigurationCompat.getLocales(resources.configuration)[0] ?: Locale.getDefault()
