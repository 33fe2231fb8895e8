/*
 * Collects optional edits to the user's own profile, along with an avatar image given as a content
 * Uri string. At construction the avatar becomes a multipart form part whose body streams the
 * image through the given ContentResolver. Equality, hashing and text output cover every
 * constructor value but not the built part.
 */
package app.gohere.content

import android.content.ContentResolver
import android.net.Uri
import nl.selsaren.gohere.network.StreamRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Changes to the own profile; the avatar is prepared as a multipart part
 *
 */
class PatchOwnProfile(
    val tvpToken: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val hometown: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val isPrivate: Boolean? = null,
    val biography: String? = null,
    // used to read the avatar image
    private val contentResolver: ContentResolver,
    private val avatarUri: String? = null
) {

    val avatar: MultipartBody.Part? = avatarUri?.let {
        val requestBody: RequestBody = StreamRequestBody("image/*".toMediaType(), contentResolver, Uri.parse(it))
        MultipartBody.Part.createFormData("profile.avatar", "avatar.jpg", requestBody)
    }

    /**
     * Two patches with the same avatarUri and resolver are equal even though each holds its own
     * avatar part object.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PatchOwnProfile) return false

        if (tvpToken != other.tvpToken) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (hometown != other.hometown) return false
        if (email != other.email) return false
        if (phone != other.phone) return false
        if (isPrivate != other.isPrivate) return false
        if (biography != other.biography) return false
        if (contentResolver != other.contentResolver) return false
        if (avatarUri != other.avatarUri) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tvpToken?.hashCode() ?: 0
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (hometown?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (isPrivate?.hashCode() ?: 0)
        result = 31 * result + (biography?.hashCode() ?: 0)
        result = 31 * result + contentResolver.hashCode()
        result = 31 * result + (avatarUri?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PatchOwnProfile(tvpToken=$tvpToken, firstName=$firstName, lastName=$lastName, hometown=$hometown, email=$email, phone=$phone, isPrivate=$isPrivate, biography=$biography, contentResolver=$contentResolver, avatarUri=$avatarUri)"
    }

}
