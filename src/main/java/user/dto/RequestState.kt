/*
 * Connection request states, read and written as pending, active and ignore.
 */
package user.dto

import com.google.gson.annotations.SerializedName

enum class RequestState {
    @SerializedName("pending") PENDING,
    @SerializedName("active") ACTIVE,
    @SerializedName("ignore") IGNORE
}
