/*
 * An UpdateBucketListRequest whose body holds only the new name.
 */
package user.dto

import com.google.gson.annotations.SerializedName

data class RenameBucketListRequest(
    @SerializedName("name") val name: String
) : UpdateBucketListRequest()
