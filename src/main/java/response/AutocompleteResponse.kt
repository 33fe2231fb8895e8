/*
 * Autocomplete answer holding the external places found, under the key places.
 */
package response

import com.google.gson.annotations.SerializedName

data class AutocompleteResponse(
    @SerializedName("places") val places: List<ExternalPlaceDto>
)
