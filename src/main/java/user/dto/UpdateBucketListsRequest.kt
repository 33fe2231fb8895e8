package user.dto

import com.google.gson.annotations.SerializedName

/**
 * action is "add" or "delete".
 */
data class UpdateBucketListsRequest(
    @SerializedName("place_id") val placeId: String,
    @SerializedName("bucket_list_ids") val bucketListIds: Set<String>,
    @SerializedName("action") val action: String
) : BucketListPlaceRequest()
