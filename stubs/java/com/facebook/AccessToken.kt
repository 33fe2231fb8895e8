// Stand-in for the Facebook SDK's AccessToken (sign-in with Facebook is not rebuilt here): only the
// members the app calls, holding the token of the last stand-in login.
package com.facebook

class AccessToken(val token: String, val userId: String) {

    companion object {
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }
    }
}
