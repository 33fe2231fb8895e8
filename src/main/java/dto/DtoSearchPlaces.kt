package dto

import pa.c_2

/**
 * Fields are mutable; coordinates left unset stay at 0.0, 0.0.
 */
data class DtoSearchPlaces(
    @c_2("query") var query: String? = null,
    @c_2("latitude") var latitude: Double = 0.0,
    @c_2("longitude") var longitude: Double = 0.0
)
