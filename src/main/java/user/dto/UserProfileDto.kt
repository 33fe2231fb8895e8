/*
 * Profile part of a user, read from JSON by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor reads the four fields in the order writeToParcel writes them,
 * with the Boolean carried as the Int 1 or 0.
 */
package user.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserProfileDto(
    @field:SerializedName("avatar")
    val avatar: String?,
    @field:SerializedName("hometown")
    val hometown: String,
    @field:SerializedName("is_private")
    val isPrivate: Boolean,
    @field:SerializedName("biography")
    val biography: String
) : Parcelable {
    /**
     * hometown and biography are non-null, so reading null for either throws here through !!,
     * while avatar may be null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()!!,
        source.readInt() != 0, source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(avatar)
        writeString(hometown)
        writeInt((if (isPrivate) 1 else 0))
        writeString(biography)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserProfileDto> = object : Parcelable.Creator<UserProfileDto> {
            override fun createFromParcel(source: Parcel): UserProfileDto = UserProfileDto(source)
            override fun newArray(size: Int): Array<UserProfileDto?> = arrayOfNulls(size)
        }
    }
}
