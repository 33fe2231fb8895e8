/*
 * Saves a region list and a bias location in RxSharedPreferences as JSON strings, each wrapped in
 * an Option that defaults to None when nothing is stored. The Gson adapters and the preferences
 * are built lazily, on first use. On write, each converter turns the contents of the Option into
 * JSON, and on read it wraps the parsed value with of. Only the region data is given out as a
 * stream.
 */
package app.local

import app.option.None
import app.option.Option
import app.option.Options.of
import geo.LatLng2
import geo.Region
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

class LocationPreferences(private val storage: RxSharedPreferences, private val gson: Gson) {
	/**
	 * The anonymous TypeToken subclass keeps the List<Region> element type, which a plain class
	 * literal would lose to type erasure.
	 */
	private val regionDataJsonAdapter: TypeAdapter<List<Region>> by lazy {
		gson.getAdapter(object : TypeToken<List<Region>>() {})
	}
	private val biasLocationJsonAdapter: TypeAdapter<LatLng2> by lazy {
		gson.getAdapter(LatLng2::class.java)
	}

	private val regionDataPreference by lazy {
		storage.getObject(
			KEY_REGION_DATA,
			None,
			object : Preference.Converter<Option<List<Region>>> {
				override fun serialize(value: Option<List<Region>>): String {
					return regionDataJsonAdapter.toJson(value.toNullable())
				}

				override fun deserialize(serialized: String): Option<List<Region>> {
					return of(regionDataJsonAdapter.fromJson(serialized))
				}
			}
		)
	}

	private val biasLocationPreference by lazy {
		storage.getObject(
			KEY_BIAS_LOCATION,
			None,
			object : Preference.Converter<Option<LatLng2>> {
				override fun serialize(value: Option<LatLng2>): String {
					return biasLocationJsonAdapter.toJson(value.toNullable())
				}

				override fun deserialize(serialized: String): Option<LatLng2> {
					return of(biasLocationJsonAdapter.fromJson(serialized))
				}
			}
		)
	}

	/**
	 * Equal values that come one after another are dropped, so subscribers only see real changes
	 * to the stored regions.
	 */
	fun observeRegionData(): Observable<Option<List<Region>>> =
		regionDataPreference.asObservable()
			.distinctUntilChanged()

	fun setBiasLocation(location: LatLng2?) {
		biasLocationPreference.set(of(location))
	}

	fun setRegionData(regions: List<Region>?) {
		regionDataPreference.set(of(regions))
	}

	companion object {
		private const val KEY_REGION_DATA = "key_region_data"
		private const val KEY_BIAS_LOCATION = "key_bias_location"
	}
}
