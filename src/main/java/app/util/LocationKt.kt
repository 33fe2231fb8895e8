package app.util

import android.content.Context
import android.telephony.TelephonyManager
import geo.LocationResult
import io.reactivex.Maybe

/**
 * The lookup's result as a Maybe, waited for on the subscribing thread; empty when there is no
 * location.
 */
fun <T : Any> LocationResult<T>.toMaybe(): Maybe<T> = Maybe.fromCallable<T> { await() }

/**
 * The two-letter country the device is in: from the SIM, else from the mobile network, else from
 * the device's locale; null when none is known.
 */
fun Context.countryCode(): String? {
    // as? makes a missing telephony service give null, so the lookup falls through to the locale.
    val telephony = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    // The list order sets the priority. Blank values count as missing. Case is not normalised:
    // TelephonyManager gives lowercase such as "tz", while the locale gives "TZ".
    return listOf(telephony?.simCountryIso, telephony?.networkCountryIso, resources.configuration.locales[0]?.country)
        .firstOrNull { !it.isNullOrBlank() }
}
