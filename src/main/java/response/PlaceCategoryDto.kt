/*
 * Place category as Gson reads it: numeric id, name, icon text.
 */
package response

import com.google.gson.annotations.SerializedName

data class PlaceCategoryDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String
)
