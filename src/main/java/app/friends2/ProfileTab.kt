/*
 * Profile tabs with their label string ids, parcelable by constant name, plus the list of tabs
 * each profile state shows.
 */
package app.friends2

import android.os.Parcel
import android.os.Parcelable
import app.gohere.tanzania.R
import app.gohere.content.ProfileState

enum class ProfileTab(val labelResId: Int) : Parcelable {
    FOLLOWING(R.string.following),
    FOLLOWERS(R.string.followers),
    MORE_FRIENDS(R.string.more_friends);

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileTab> {
            // Restores by name, so a null or unknown string throws.
            override fun createFromParcel(parcel: Parcel) = ProfileTab.valueOf(parcel.readString()!!)
            override fun newArray(size: Int): Array<ProfileTab?> = arrayOfNulls(size)
        }

        /**
         * Guest gets all three tabs, any UserProfile gets only FOLLOWING and FOLLOWERS, and
         * NoProfile gets only MORE_FRIENDS.
         */
        fun tabsForProfileMode(profileMode: ProfileState): List<ProfileTab> = when (profileMode) {
            ProfileState.Guest -> listOf(FOLLOWING, FOLLOWERS, MORE_FRIENDS)
            is ProfileState.UserProfile -> listOf(FOLLOWING, FOLLOWERS)
            ProfileState.NoProfile -> listOf(MORE_FRIENDS)
        }
    }
}
