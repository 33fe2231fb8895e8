/*
 * Connection direction; its JSON names match ConnectionsRequest's lowercase query values.
 */
package user.dto

import com.google.gson.annotations.SerializedName

enum class ConnectionType {
    @SerializedName("follower") FOLLOWER,
    @SerializedName("following") FOLLOWING
}
