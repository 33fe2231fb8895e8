package app.gohere.content

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How the authentication screen is shown: with a toolbar to go back (screens inside the app), with
 * a skip option, large (as the first screen), and whether it finishes the screen that opened it.
 */
@Parcelize
data class AuthOptions(
    val showToolbar: Boolean = false,
    val allowSkip: Boolean = false,
    val authFirst: Boolean = false,
    val email: Boolean = false,
    val isLogin: Boolean = false,
    val large: Boolean = false,
    val shouldFinishParent: Boolean = false
) : Parcelable
