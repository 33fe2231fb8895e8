/*
 * A place from explore results, holding only its id and name.
 */
package response

import com.google.gson.annotations.SerializedName

data class ExplorePlace(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
)
