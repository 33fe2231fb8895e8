package app.auth.repo

import app.content.PlaceDetails

interface PlaceApi2 {
    /**
     * Creates a place with only a name; the result carries no id.
     */
    fun createPlace(name: String): rc.b_2
    fun isPlaceFavorite(placeId: String): rc.t_2<Boolean>
    fun getPlaceDetails(id: String): rc.t_2<PlaceDetails>
    fun isPlaceOpen(placeId: String): rc.t_2<Boolean>
    fun updatePlace(id: String, address: String, website: String, phoneNumber: String) : rc.b_2
    /**
     * The name may be null, for example when none exists for the given locale.
     */
    fun fetchPlaceName(placeId: String, locale: String) : rc.t_2<String?>
    fun fetchPlaceAddress(placeId: String, locale: String) : rc.t_2<String?>
    fun deletePlace(placeId: String) : rc.b_2
    fun savePlace(placeId: String, address: String, website: String, phoneNumber: String): rc.b_2
    fun removePlace(placeId: String): rc.b_2
}
