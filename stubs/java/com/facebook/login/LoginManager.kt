// Stand-in for the Facebook SDK's LoginManager (sign-in with Facebook is not rebuilt here): a login
// completes at once with a stand-in account's token, which becomes the current AccessToken and is
// handed to the registered callbacks.
package com.facebook.login

import androidx.activity.result.ActivityResultRegistryOwner
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginManager private constructor() {

    private val callbacks = LinkedHashMap<CallbackManager, FacebookCallback<LoginResult>>()

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbacks[callbackManager] = callback
    }

    fun unregisterCallback(callbackManager: CallbackManager) {
        callbacks.remove(callbackManager)
    }

    fun logIn(owner: ActivityResultRegistryOwner, callbackManager: CallbackManager, permissions: Collection<String>) {
        complete(listOfNotNull(callbacks[callbackManager]))
    }

    /** The fragment then gets the login's activity result, as from the SDK's login activity. */
    @Suppress("DEPRECATION")
    fun logInWithReadPermissions(fragment: Fragment, permissions: Collection<String>) {
        // With no CallbackManager given, every registered callback is told, while the SDK tells
        // only the one the activity result reaches.
        complete(callbacks.values.toList())
        fragment.onActivityResult(LOGIN_REQUEST_CODE, android.app.Activity.RESULT_OK, null)
    }

    private fun complete(targets: List<FacebookCallback<LoginResult>>) {
        val token = AccessToken(STAND_IN_TOKEN, STAND_IN_USER_ID)
        AccessToken.setCurrentAccessToken(token)
        targets.forEach { it.onSuccess(LoginResult(token)) }
    }

    companion object {
        /** The stand-in Facebook account: its token is what the backend receives. */
        const val STAND_IN_TOKEN = "stand-in-facebook-token"
        const val STAND_IN_USER_ID = "stand-in-facebook-user"
        /** The request code of the SDK's login activity. */
        const val LOGIN_REQUEST_CODE = 0xface

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
