package app.local

import c4.e_2
import c4.g_2

/**
 * The string settings are stored as non-null strings. In the nullable properties an empty string
 * stands for null.
 */
class AppConfigPreferences(storage: g_2) {

  private val bannerIdPreference: e_2<String> by lazy {
    storage.e("key_banner_id")
  }

  private val uberClientIdPreference: e_2<String> by lazy {
    storage.e("key_uber_client_id")
  }

  private val mothershipAccountIdPreference: e_2<String> by lazy {
    storage.e("key_mothership_account_id")
  }

  private val iosAppIdPreference: e_2<String> by lazy {
    storage.e("key_ios_app_id")
  }

  private val iosStoreIdPreference: e_2<String> by lazy {
    storage.e("key_ios_store_id")
  }

  private val mapRadiusPreference: e_2<Int> by lazy {
    // Default map radius is 20000.
    storage.c("key_map_radius", 20000)
  }

  private val promotedPlacesSearchRadiusPreference: e_2<Int> by lazy {
    // Default search radius for promoted places is 10000.
    storage.c("key_promoted_places_search_radius", 10000)
  }

  /**
   * Setting null writes an empty string, and reading an empty string gives null, so null and an
   * empty string cannot be told apart.
   */
  var bannerId: String?
    get() = bannerIdPreference.get().takeIf { it.isNotEmpty() }
    set(value) {
      bannerIdPreference.set(value ?: "")
    }

  /**
   * Unlike the other string settings, this returns the raw value, which may be empty.
   */
  val iosAppId: String
    get() = iosAppIdPreference.get()

  fun setIosAppId(value: String) {
    iosAppIdPreference.set(value)
  }

  val iosStoreId: String
    get() = iosStoreIdPreference.get()

  fun setIosStoreId(value: String) {
    iosStoreIdPreference.set(value)
  }

  var mapRadius: Int
    get() = mapRadiusPreference.get()
    set(value) = mapRadiusPreference.set(value)

  var mothershipAccountId: String?
    get() = mothershipAccountIdPreference.get().takeIf { it.isNotEmpty() }
    set(value) {
      mothershipAccountIdPreference.set(value ?: "")
    }

  var promotedPlacesSearchRadius: Int
    get() = promotedPlacesSearchRadiusPreference.get()
    set(value) = promotedPlacesSearchRadiusPreference.set(value)

  var uberClientId: String?
    get() = uberClientIdPreference.get().takeIf { it.isNotEmpty() }
    set(value) {
      uberClientIdPreference.set(value ?: "")
    }

  companion object
}
