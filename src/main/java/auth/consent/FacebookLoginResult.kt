package auth.consent

import com.facebook.FacebookException
import app.gohere.content.FacebookAuthenticationData as AuthData

/**
 * What a Facebook sign-in came to, as the authentication screens react to it.
 */
sealed class FacebookLoginResult {
    object Cancelled : FacebookLoginResult()

    /**
     * Facebook reported an error, which is carried in error.
     */
    data class Failed(val error: FacebookException) : FacebookLoginResult()

    /** The user has not granted the Facebook consent yet: the consent sheet is shown. */
    object NotRegistered : FacebookLoginResult()

    /**
     * Signed in; result carries the authentication data.
     */
    data class LoggedIn(val result: AuthData) : FacebookLoginResult()
}
