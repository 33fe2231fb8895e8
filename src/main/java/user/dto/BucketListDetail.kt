package user.dto

import com.google.gson.annotations.SerializedName
import response.Place

/**
 * One bucket list with its places in full and its owner.
 */
data class BucketListDetail(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("places") val places: List<Place>,
    @SerializedName("user") val user: BucketListOwner
) {
    /**
     * The owner shown on the list. avatar_url is null when the owner has no picture.
     */
    data class BucketListOwner(
        @SerializedName("id") val id: String,
        @SerializedName("display_name") val displayName: String,
        @SerializedName("avatar_url") val avatarUrl: String?
    )
}
