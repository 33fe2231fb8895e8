package user.dto

import com.google.gson.annotations.SerializedName

/**
 * A bucket list summary as listed by bucket-lists/.
 */
data class BucketList(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("places") val places: List<UserPlace>
)
