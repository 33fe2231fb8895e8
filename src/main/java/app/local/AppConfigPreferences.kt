/*
 * Wraps reactive shared preferences as typed app settings, each backed by one key whose preference
 * is created lazily on first access. Nullable string settings store null as an empty string and
 * read an empty string back as null. Integer settings fall back to fixed defaults until written.
 */
package app.local

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

class AppConfigPreferences(storage: RxSharedPreferences) {

  private val bannerIdPreference: Preference<String> by lazy {
    storage.getString("key_banner_id")
  }

  private val uberClientIdPreference: Preference<String> by lazy {
    storage.getString("key_uber_client_id")
  }

  private val mothershipAccountIdPreference: Preference<String> by lazy {
    storage.getString("key_mothership_account_id")
  }

  private val iosAppIdPreference: Preference<String> by lazy {
    storage.getString("key_ios_app_id")
  }

  private val iosStoreIdPreference: Preference<String> by lazy {
    storage.getString("key_ios_store_id")
  }

  private val mapRadiusPreference: Preference<Int> by lazy {
    // Reads 20000 until the key has been written.
    storage.getInteger("key_map_radius", 20000)
  }

  private val promotedPlacesSearchRadiusPreference: Preference<Int> by lazy {
    storage.getInteger("key_promoted_places_search_radius", 10000)
  }

  /**
   * A stored empty string and null cannot be told apart: both read back as null.
   */
  var bannerId: String?
    get() = bannerIdPreference.get().takeIf { it.isNotEmpty() }
    set(value) {
      bannerIdPreference.set(value ?: "")
    }

  /**
   * Unlike the nullable settings, this returns the raw stored string, empty included, and is
   * written only through setIosAppId.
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
