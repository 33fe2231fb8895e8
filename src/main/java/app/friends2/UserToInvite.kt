/*
 * Holds a contact who can be invited, with a name, a phone number and an optional photo exposed
 * through the HasPhotoUri interface.
 */
package app.friends2

import android.net.Uri
import app.photo.HasPhotoUri

class UserToInvite(
    val id: String,
    val name: String,
    val number: String,
    private val photoUri: Uri?
) : HasPhotoUri {
    override fun photoUri(): Uri? = photoUri

    /**
     * Two contacts are equal only when all four fields match, a null photo on both sides counting
     * as a match, and hashCode uses the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserToInvite) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (number != other.number) return false
        if (photoUri != other.photoUri) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + number.hashCode()
        result = 31 * result + (photoUri?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserToInvite(id=$id, name=$name, number=$number, photoUri=$photoUri)"
    }
}
