/*
 * Works out a map region and street addresses for the app's location API. getRegion tries several
 * sources in a fixed order and takes the first one that yields a region. First come the stored
 * region data, then the device's last known location, then a bounding box looked up by the
 * device's country code, and last a box around the build-time fallback location. getAddress
 * reverse-geocodes one point through the platform Geocoder. The constructor also parses a bundled
 * timezone JSON asset through a Gson adapter. A static table of country bounding boxes backs the
 * country lookup.
 */
package app.social

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import app.BuildConfig
import app.auth.repo.LocationApi
import app.local.LocationPreferences
import app.option.Option
import app.option.Options
import app.option.rx.collectRegions
import app.util.boundsAround
import app.util.toBounds as boundsOf
import app.util.points
import app.util.countryCode
import app.util.hasPermissions
import app.util.toMaybe
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import geo.LocationSource as FusedLocationSource
import geo.LatLng2
import geo.Region
import io.reactivex.Maybe
import io.reactivex.Single
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import maps.bounds.MapModelFactory

/**
 * Provides information gleaned from Google's geocoders.
 */
class RegionProvider(
  private val context: Context,
  gson: Gson,
  private val geocoder: Geocoder,
  private val geoDataStore: LocationPreferences,
  private val fusedLocationProviderClient: FusedLocationSource
) : LocationApi {
  /**
   * Builds a Gson TypeAdapter that reads a JSON object into a Map<String, Any>. Being lazy, the
   * adapter is created the first time it is touched, which is inside the init block below.
   */
  private val timezones by lazy { gson.getAdapter(object: TypeToken<Map<String, Any>>() {}) }

  /**
   * Single.fromCallable runs on whichever thread subscribes, and no subscribeOn is applied. So the
   * asset read and the parse run on the thread constructing this class, before the constructor
   * returns.
   */
  init {
    // Parses the bundled timezone data once at construction; the result is discarded.
    Single.fromCallable {
      // Reading the delegate here forces the lazy adapter to be created.
      val json = timezones
      // Opens the file from the APK assets by name; an IOException is thrown if it is not there.
      val stream = context.assets.open("timezones.json")
      // Decodes the bytes explicitly as UTF-8 rather than relying on the platform default charset,
      // and parses the whole object into a map.
      json.fromJson(InputStreamReader(stream, Charsets.UTF_8))
    }.subscribe()
  }

  /**
   * This method never calls the location source itself. The call happens in observeRegion, which
   * checks the coarse and fine location permissions before it reaches lastLocation.
   */
  @SuppressLint("MissingPermission")
  override fun getRegion(): Single<Region> {
    // Maybe.concat subscribes to one source at a time and moves to the next only when the current
    // one completes empty. firstOrError then keeps the first region produced and disposes the
    // rest. Errors from observeRegion are turned into empty completion, so a location failure
    // falls through to the country lookup. The stored-data branch gathers every point of every
    // stored region into one list, and its region is the bounds around all of them. For example,
    // two stored regions covering two separate cities give one box spanning both. Maybe.defer
    // delays reading the country code until the two earlier sources have come back empty. The
    // final Maybe.just means the chain always has a value to fall back on.
    return Maybe.concat<Region>(
      geoDataStore.observeRegionData().firstElement().collectRegions()
        .map { regions -> regions.flatMapTo(ArrayList()) { it.points() }.boundsOf() },
      observeRegion().onErrorComplete(),
      Maybe.defer { countryRegion(context.countryCode()) },
      Maybe.just(BuildConfig.FALLBACK_LOCATION.boundsAround())
    ).firstOrError()
  }

  /**
   * Returns an empty Maybe rather than an error when permissions are missing, so getRegion quietly
   * moves on to its next source.
   */
  override fun observeRegion(): Maybe<Region> {
    // The check is made each time this method is called, so permissions granted or revoked while
    // the app runs take effect on the next call.
    return if (
      context.hasPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
    ) {
      // Converts the last known location to a LatLng2 and expands it with boundsAround into a
      // region around that single point. toMaybe decides what a missing last location turns into.
      fusedLocationProviderClient.lastLocation().toMaybe().map { LatLng2(it.latitude, it.longitude).boundsAround() }
    } else {
      Maybe.empty()
    }
  }

  /**
   * Single.create runs this body on the subscribing thread, so the Geocoder call blocks that
   * thread for as long as the lookup takes.
   */
  override fun getAddress(location: LatLng2): Single<Option<Address>> {
    return Single.create { emitter ->
      try {
        // Asks for at most one result for the given latitude and longitude.
        val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
        // A null list and an empty list both pass null to Options.of. Otherwise the first and only
        // address is wrapped.
        emitter.onSuccess(Options.of(addresses?.firstOrNull()))
      } catch(ex: Exception) {
        // Any exception from the Geocoder, such as an IOException, reaches the subscriber through
        // onError instead of being thrown out of create.
        emitter.onError(ex)
      }
    }
  }

  /**
   * Resolves a country code to a region built from the static bounds table. A null code, or a code
   * with no entry in the table, makes the callable return null. Maybe.fromCallable then completes
   * empty, so getRegion falls through to its fallback location.
   */
  private fun countryRegion(code: String?): Maybe<Region> {
    // fromCallable runs the lookup at subscription time, which here is only reached through the
    // Maybe.defer in getRegion.
    return Maybe.fromCallable {
      // Uppercases with Locale.US so that locale-specific casing rules cannot change the key; for
      // example, a Turkish default locale would otherwise turn "i" into a dotted capital. The
      // entries are stored as [minLon, minLat, maxLon, maxLat], while LatLng2 takes latitude
      // first. So the first corner is (bounds[1], bounds[0]), the south-west, and the second is
      // (bounds[3], bounds[2]), the north-east. For "ch" the key becomes "CH", giving corners
      // (45.78, 6.02) and (47.83, 10.44).
      countryBounds[code?.uppercase(Locale.US)]?.let { bounds ->
        MapModelFactory.createRegion(
          LatLng2(bounds[1].toDouble(), bounds[0].toDouble()),
          LatLng2(bounds[3].toDouble(), bounds[2].toDouble())
        )
      }
    }
  }

  /**
   * Keeps the table in a private companion so all instances share one copy, built at most once per
   * process on its first use.
   */
  private companion object {

    /**
     * Country bounding boxes keyed by ISO country code.
     *
     * Format is [minLongitude, minLatitude, maxLongitude, maxLatitude]
     */
    private val countryBounds by lazy<HashMap<String, FloatArray>> {
      hashMapOf(
        "AF" to floatArrayOf(60.53f, 29.32f, 75.16f, 38.4f),
        "AO" to floatArrayOf(11.64f, -17.93f, 24.08f, -4.44f),
        "AL" to floatArrayOf(19.3f, 39.62f, 21.02f, 42.69f),
        "AE" to floatArrayOf(51.58f, 22.5f, 56.4f, 26.06f),
        "AR" to floatArrayOf(-73.42f, -55.25f, -53.63f, -21.83f),
        "AM" to floatArrayOf(43.58f, 38.74f, 46.51f, 41.25f),
        "AQ" to floatArrayOf(-180.0f, -90.0f, 180.0f, -63.27f),
        "TF" to floatArrayOf(68.72f, -49.78f, 70.56f, -48.63f),
        "AU" to floatArrayOf(113.34f, -43.63f, 153.57f, -10.67f),
        "AT" to floatArrayOf(9.48f, 46.43f, 16.98f, 49.04f),
        "AZ" to floatArrayOf(44.79f, 38.27f, 50.39f, 41.86f),
        "BI" to floatArrayOf(29.02f, -4.5f, 30.75f, -2.35f),
        "BE" to floatArrayOf(2.51f, 49.53f, 6.16f, 51.48f),
        "BJ" to floatArrayOf(0.77f, 6.14f, 3.8f, 12.24f),
        "BF" to floatArrayOf(-5.47f, 9.61f, 2.18f, 15.12f),
        "BD" to floatArrayOf(88.08f, 20.67f, 92.67f, 26.45f),
        "BG" to floatArrayOf(22.38f, 41.23f, 28.56f, 44.23f),
        "BS" to floatArrayOf(-78.98f, 23.71f, -77.0f, 27.04f),
        "BA" to floatArrayOf(15.75f, 42.65f, 19.6f, 45.23f),
        "BY" to floatArrayOf(23.2f, 51.32f, 32.69f, 56.17f),
        "BZ" to floatArrayOf(-89.23f, 15.89f, -88.11f, 18.5f),
        "BO" to floatArrayOf(-69.59f, -22.87f, -57.5f, -9.76f),
        "BR" to floatArrayOf(-73.99f, -33.77f, -34.73f, 5.24f),
        "BN" to floatArrayOf(114.2f, 4.01f, 115.45f, 5.45f),
        "BT" to floatArrayOf(88.81f, 26.72f, 92.1f, 28.3f),
        "BW" to floatArrayOf(19.9f, -26.83f, 29.43f, -17.66f),
        "CF" to floatArrayOf(14.46f, 2.27f, 27.37f, 11.14f),
        "CA" to floatArrayOf(-141.0f, 41.68f, -52.65f, 73.23f),
        "CH" to floatArrayOf(6.02f, 45.78f, 10.44f, 47.83f),
        "CL" to floatArrayOf(-75.64f, -55.61f, -66.96f, -17.58f),
        "CN" to floatArrayOf(73.68f, 18.2f, 135.03f, 53.46f),
        "CI" to floatArrayOf(-8.6f, 4.34f, -2.56f, 10.52f),
        "CM" to floatArrayOf(8.49f, 1.73f, 16.01f, 12.86f),
        "CD" to floatArrayOf(12.18f, -13.26f, 31.17f, 5.26f),
        "CG" to floatArrayOf(11.09f, -5.04f, 18.45f, 3.73f),
        "CO" to floatArrayOf(-78.99f, -4.3f, -66.88f, 12.44f),
        "CR" to floatArrayOf(-85.94f, 8.23f, -82.55f, 11.22f),
        "CU" to floatArrayOf(-84.97f, 19.86f, -74.18f, 23.19f),
        "CY" to floatArrayOf(32.26f, 34.57f, 34.0f, 35.17f),
        "CZ" to floatArrayOf(12.24f, 48.56f, 18.85f, 51.12f),
        "DE" to floatArrayOf(5.99f, 47.3f, 15.02f, 54.98f),
        "DJ" to floatArrayOf(41.66f, 10.93f, 43.32f, 12.7f),
        "DK" to floatArrayOf(8.09f, 54.8f, 12.69f, 57.73f),
        "DO" to floatArrayOf(-71.95f, 17.6f, -68.32f, 19.88f),
        "DZ" to floatArrayOf(-8.68f, 19.06f, 12.0f, 37.12f),
        "EC" to floatArrayOf(-80.97f, -4.96f, -75.23f, 1.38f),
        "EG" to floatArrayOf(24.7f, 22.0f, 36.87f, 31.59f),
        "ER" to floatArrayOf(36.32f, 12.46f, 43.08f, 18.0f),
        "ES" to floatArrayOf(-9.39f, 35.95f, 3.04f, 43.75f),
        "EE" to floatArrayOf(23.34f, 57.47f, 28.13f, 59.61f),
        "ET" to floatArrayOf(32.95f, 3.42f, 47.79f, 14.96f),
        "FI" to floatArrayOf(20.65f, 59.85f, 31.52f, 70.16f),
        "FJ" to floatArrayOf(-180.0f, -18.29f, 180.0f, -16.02f),
        "FK" to floatArrayOf(-61.2f, -52.3f, -57.75f, -51.1f),
        "FR" to floatArrayOf(-5.0f, 42.5f, 9.56f, 51.15f),
        "GA" to floatArrayOf(8.8f, -3.98f, 14.43f, 2.33f),
        "GB" to floatArrayOf(-7.57f, 49.96f, 1.68f, 58.64f),
        "GE" to floatArrayOf(39.96f, 41.06f, 46.64f, 43.55f),
        "GH" to floatArrayOf(-3.24f, 4.71f, 1.06f, 11.1f),
        "GN" to floatArrayOf(-15.13f, 7.31f, -7.83f, 12.59f),
        "GM" to floatArrayOf(-16.84f, 13.13f, -13.84f, 13.88f),
        "GW" to floatArrayOf(-16.68f, 11.04f, -13.7f, 12.63f),
        "GQ" to floatArrayOf(9.31f, 1.01f, 11.29f, 2.28f),
        "GR" to floatArrayOf(20.15f, 34.92f, 26.6f, 41.83f),
        "GL" to floatArrayOf(-73.3f, 60.04f, -12.21f, 83.65f),
        "GT" to floatArrayOf(-92.23f, 13.74f, -88.23f, 17.82f),
        "GY" to floatArrayOf(-61.41f, 1.27f, -56.54f, 8.37f),
        "HN" to floatArrayOf(-89.35f, 12.98f, -83.15f, 16.01f),
        "HR" to floatArrayOf(13.66f, 42.48f, 19.39f, 46.5f),
        "HT" to floatArrayOf(-74.46f, 18.03f, -71.62f, 19.92f),
        "HU" to floatArrayOf(16.2f, 45.76f, 22.71f, 48.62f),
        "ID" to floatArrayOf(95.29f, -10.36f, 141.03f, 5.48f),
        "IN" to floatArrayOf(68.18f, 7.97f, 97.4f, 35.49f),
        "IE" to floatArrayOf(-9.98f, 51.67f, -6.03f, 55.13f),
        "IR" to floatArrayOf(44.11f, 25.08f, 63.32f, 39.71f),
        "IQ" to floatArrayOf(38.79f, 29.1f, 48.57f, 37.39f),
        "IS" to floatArrayOf(-24.33f, 63.5f, -13.61f, 66.53f),
        "IL" to floatArrayOf(34.27f, 29.5f, 35.84f, 33.28f),
        "IT" to floatArrayOf(6.75f, 36.62f, 18.48f, 47.12f),
        "JM" to floatArrayOf(-78.34f, 17.7f, -76.2f, 18.52f),
        "JO" to floatArrayOf(34.92f, 29.2f, 39.2f, 33.38f),
        "JP" to floatArrayOf(129.41f, 31.03f, 145.54f, 45.55f),
        "KZ" to floatArrayOf(46.47f, 40.66f, 87.36f, 55.39f),
        "KE" to floatArrayOf(33.89f, -4.68f, 41.86f, 5.51f),
        "KG" to floatArrayOf(69.46f, 39.28f, 80.26f, 43.3f),
        "KH" to floatArrayOf(102.35f, 10.49f, 107.61f, 14.57f),
        "KR" to floatArrayOf(126.12f, 34.39f, 129.47f, 38.61f),
        "KW" to floatArrayOf(46.57f, 28.53f, 48.42f, 30.06f),
        "LA" to floatArrayOf(100.12f, 13.88f, 107.56f, 22.46f),
        "LB" to floatArrayOf(35.13f, 33.09f, 36.61f, 34.64f),
        "LR" to floatArrayOf(-11.44f, 4.36f, -7.54f, 8.54f),
        "LY" to floatArrayOf(9.32f, 19.58f, 25.16f, 33.14f),
        "LK" to floatArrayOf(79.7f, 5.97f, 81.79f, 9.82f),
        "LS" to floatArrayOf(27.0f, -30.65f, 29.33f, -28.65f),
        "LT" to floatArrayOf(21.06f, 53.91f, 26.59f, 56.37f),
        "LU" to floatArrayOf(5.67f, 49.44f, 6.24f, 50.13f),
        "LV" to floatArrayOf(21.06f, 55.62f, 28.18f, 57.97f),
        "MA" to floatArrayOf(-17.02f, 21.42f, -1.12f, 35.76f),
        "MD" to floatArrayOf(26.62f, 45.49f, 30.02f, 48.47f),
        "MG" to floatArrayOf(43.25f, -25.6f, 50.48f, -12.04f),
        "MX" to floatArrayOf(-117.13f, 14.54f, -86.81f, 32.72f),
        "MK" to floatArrayOf(20.46f, 40.84f, 22.95f, 42.32f),
        "ML" to floatArrayOf(-12.17f, 10.1f, 4.27f, 24.97f),
        "MM" to floatArrayOf(92.3f, 9.93f, 101.18f, 28.34f),
        "ME" to floatArrayOf(18.45f, 41.88f, 20.34f, 43.52f),
        "MN" to floatArrayOf(87.75f, 41.6f, 119.77f, 52.05f),
        "MZ" to floatArrayOf(30.18f, -26.74f, 40.78f, -10.32f),
        "MR" to floatArrayOf(-17.06f, 14.62f, -4.92f, 27.4f),
        "MW" to floatArrayOf(32.69f, -16.8f, 35.77f, -9.23f),
        "MY" to floatArrayOf(100.09f, 0.77f, 119.18f, 6.93f),
        "NA" to floatArrayOf(11.73f, -29.05f, 25.08f, -16.94f),
        "NC" to floatArrayOf(164.03f, -22.4f, 167.12f, -20.11f),
        "NE" to floatArrayOf(0.3f, 11.66f, 15.9f, 23.47f),
        "NG" to floatArrayOf(2.69f, 4.24f, 14.58f, 13.87f),
        "NI" to floatArrayOf(-87.67f, 10.73f, -83.15f, 15.02f),
        "NL" to floatArrayOf(3.31f, 50.8f, 7.09f, 53.51f),
        "NO" to floatArrayOf(4.99f, 58.08f, 31.29f, 70.92f),
        "NP" to floatArrayOf(80.09f, 26.4f, 88.17f, 30.42f),
        "NZ" to floatArrayOf(166.51f, -46.64f, 178.52f, -34.45f),
        "OM" to floatArrayOf(52.0f, 16.65f, 59.81f, 26.4f),
        "PK" to floatArrayOf(60.87f, 23.69f, 77.84f, 37.13f),
        "PA" to floatArrayOf(-82.97f, 7.22f, -77.24f, 9.61f),
        "PE" to floatArrayOf(-81.41f, -18.35f, -68.67f, -0.06f),
        "PH" to floatArrayOf(117.17f, 5.58f, 126.54f, 18.51f),
        "PG" to floatArrayOf(141.0f, -10.65f, 156.02f, -2.5f),
        "PL" to floatArrayOf(14.07f, 49.03f, 24.03f, 54.85f),
        "PR" to floatArrayOf(-67.24f, 17.95f, -65.59f, 18.52f),
        "KP" to floatArrayOf(124.27f, 37.67f, 130.78f, 42.99f),
        "PT" to floatArrayOf(-9.53f, 36.84f, -6.39f, 42.28f),
        "PY" to floatArrayOf(-62.69f, -27.55f, -54.29f, -19.34f),
        "QA" to floatArrayOf(50.74f, 24.56f, 51.61f, 26.11f),
        "RO" to floatArrayOf(20.22f, 43.69f, 29.63f, 48.22f),
        "RU" to floatArrayOf(-180.0f, 41.15f, 180.0f, 81.25f),
        "RW" to floatArrayOf(29.02f, -2.92f, 30.82f, -1.13f),
        "SA" to floatArrayOf(34.63f, 16.35f, 55.67f, 32.16f),
        "SD" to floatArrayOf(21.94f, 8.62f, 38.41f, 22.0f),
        "SS" to floatArrayOf(23.89f, 3.51f, 35.3f, 12.25f),
        "SN" to floatArrayOf(-17.63f, 12.33f, -11.47f, 16.6f),
        "SB" to floatArrayOf(156.49f, -10.83f, 162.4f, -6.6f),
        "SL" to floatArrayOf(-13.25f, 6.79f, -10.23f, 10.05f),
        "SV" to floatArrayOf(-90.1f, 13.15f, -87.72f, 14.42f),
        "SO" to floatArrayOf(40.98f, -1.68f, 51.13f, 12.02f),
        "RS" to floatArrayOf(18.83f, 42.25f, 22.99f, 46.17f),
        "SR" to floatArrayOf(-58.04f, 1.82f, -53.96f, 6.03f),
        "SK" to floatArrayOf(16.88f, 47.76f, 22.56f, 49.57f),
        "SI" to floatArrayOf(13.7f, 45.45f, 16.56f, 46.85f),
        "SE" to floatArrayOf(11.03f, 55.36f, 23.9f, 69.11f),
        "SZ" to floatArrayOf(30.68f, -27.29f, 32.07f, -25.66f),
        "SY" to floatArrayOf(35.7f, 32.31f, 42.35f, 37.23f),
        "TD" to floatArrayOf(13.54f, 7.42f, 23.89f, 23.41f),
        "TG" to floatArrayOf(-0.05f, 5.93f, 1.87f, 11.02f),
        "TH" to floatArrayOf(97.38f, 5.69f, 105.59f, 20.42f),
        "TJ" to floatArrayOf(67.44f, 36.74f, 74.98f, 40.96f),
        "TM" to floatArrayOf(52.5f, 35.27f, 66.55f, 42.75f),
        "TL" to floatArrayOf(124.97f, -9.39f, 127.34f, -8.27f),
        "TT" to floatArrayOf(-61.95f, 10.0f, -60.9f, 10.89f),
        "TN" to floatArrayOf(7.52f, 30.31f, 11.49f, 37.35f),
        "TR" to floatArrayOf(26.04f, 35.82f, 44.79f, 42.14f),
        "TW" to floatArrayOf(120.11f, 21.97f, 121.95f, 25.3f),
        "TZ" to floatArrayOf(29.34f, -11.72f, 40.32f, -0.95f),
        "UG" to floatArrayOf(29.58f, -1.44f, 35.04f, 4.25f),
        "UA" to floatArrayOf(22.09f, 44.36f, 40.08f, 52.34f),
        "UY" to floatArrayOf(-58.43f, -34.95f, -53.21f, -30.11f),
        "US" to floatArrayOf(-125.0f, 25.0f, -66.96f, 49.5f),
        "UZ" to floatArrayOf(55.93f, 37.14f, 73.06f, 45.59f),
        "VE" to floatArrayOf(-73.3f, 0.72f, -59.76f, 12.16f),
        "VN" to floatArrayOf(102.17f, 8.6f, 109.34f, 23.35f),
        "VU" to floatArrayOf(166.63f, -16.6f, 167.84f, -14.63f),
        "PS" to floatArrayOf(34.93f, 31.35f, 35.55f, 32.53f),
        "YE" to floatArrayOf(42.6f, 12.59f, 53.11f, 19.0f),
        "ZA" to floatArrayOf(16.34f, -34.82f, 32.83f, -22.09f),
        "ZM" to floatArrayOf(21.89f, -17.96f, 33.49f, -8.24f),
        "ZW" to floatArrayOf(25.26f, -22.27f, 32.85f, -15.51f)
      )
    }
  }

}
