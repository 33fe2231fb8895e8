// Stand-in for the Facebook SDK's CallbackManager: a key under which LoginManager keeps a login
// callback.
package com.facebook

interface CallbackManager {

    /** The stand-in login completes at once, so no activity result is ever its own. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean = false

    object Factory {
        fun create(): CallbackManager = object : CallbackManager {}
    }
}
