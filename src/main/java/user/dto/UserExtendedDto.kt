/*
 * Gson-mapped user record with profile, contact fields and follow and review counts, also usable
 * as Media whose icon is the profile avatar. Equality, hash and text form use all nine fields,
 * profile included, so two instances are equal only when every field matches.
 */
package user.dto

import model.Media
import com.google.gson.annotations.SerializedName

class UserExtendedDto : Media {
    /**
     * The lateinit fields must come from the JSON or be set before use; reading an unset one
     * throws UninitializedPropertyAccessException, and equals, hashCode, toString and iconUrl all
     * read them.
     */
    @SerializedName("id")
    lateinit var id: String

    @SerializedName("email")
    var email: String? = null

    @SerializedName("phone_number")
    var phoneNumber: String? = null

    @SerializedName("first_name")
    lateinit var firstName: String

    @SerializedName("last_name")
    lateinit var lastName: String

    @SerializedName("profile")
    lateinit var profile: UserProfileDto

    @SerializedName("followers_count")
    var followersCount: Int? = null

    @SerializedName("following_count")
    var followingCount: Int? = null

    /**
     * If the key is absent the initializer's 0 remains, whereas the follow counts stay null.
     */
    @SerializedName("review_count")
    var reviewCount: Int = 0

    override val iconUrl: String?
        get() = profile.avatar

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserExtendedDto) return false

        if (id != other.id) return false
        if (email != other.email) return false
        if (phoneNumber != other.phoneNumber) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (profile != other.profile) return false
        if (followersCount != other.followersCount) return false
        if (followingCount != other.followingCount) return false
        if (reviewCount != other.reviewCount) return false

        return true
    }

    /**
     * Nullable fields add 0 when null; for example, with email null the second step gives 31 *
     * id.hashCode() + 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + profile.hashCode()
        result = 31 * result + (followersCount?.hashCode() ?: 0)
        result = 31 * result + (followingCount?.hashCode() ?: 0)
        result = 31 * result + reviewCount
        return result
    }

    override fun toString(): String {
        return "UserExtendedDto(id=$id, email=$email, phoneNumber=$phoneNumber, firstName=$firstName, lastName=$lastName, profile=$profile, followersCount=$followersCount, followingCount=$followingCount, reviewCount=$reviewCount)"
    }

}
