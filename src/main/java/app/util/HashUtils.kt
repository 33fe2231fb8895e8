package app.util

import java.security.MessageDigest

/**
 * Salted hashes of contact data (phone numbers, e-mail addresses), so the data itself never leaves
 * the device.
 */
object HashUtils {

    /**
     * SHA-256 of salt + value, as lowercase hex.
     */
    fun hash(value: String, salt: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest((salt + value).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
