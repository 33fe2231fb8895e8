package common

import android.util.Patterns

/**
 * Checks the form of an e-mail address before it is sent to the server.
 */
object EmailValidator {
    /**
     * Surrounding spaces are ignored; an empty or blank address fails.
     */
    fun validate(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
}
