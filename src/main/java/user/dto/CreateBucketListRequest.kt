/*
 * Request body that creates a bucket list named name, holding placeIds.
 */
package user.dto

import com.google.gson.annotations.SerializedName

data class CreateBucketListRequest(
    @SerializedName("name") val name: String,
    @SerializedName("place_ids") val placeIds: List<String>
)
