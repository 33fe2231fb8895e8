package util

import app.gohere.content.Place

/**
 * Place helpers for texts that name a place.
 */
object PlaceUtils {

    /** The place's name, or null when it has none. */
    fun getName(place: Place): String? = place.name.takeIf { it.isNotBlank() }
}
