/*
 * Keeps the access and refresh tokens in shared preferences under two separate keys. Getters
 * report an empty stored token as null.
 */
package app.local

import com.f2prateek.rx.preferences2.RxSharedPreferences

class TokenStore(
    storage: RxSharedPreferences
) {
    // Persistent (lazy instantiation)
    private val accessTokenPref by lazy { storage.getString("key_access_token") }
    private val refreshTokenPref by lazy { storage.getString("key_refresh_token") }

    fun saveTokens(accessToken: String, refreshToken: String) {
        // Two independent writes, so each key is stored on its own.
        accessTokenPref.set(accessToken)
        refreshTokenPref.set(refreshToken)
    }

    /**
     * takeIf turns an empty stored string into null.
     */
    fun getAccessToken(): String? = accessTokenPref.get().takeIf { it.isNotEmpty() }

    fun getRefreshToken(): String? = refreshTokenPref.get().takeIf { it.isNotEmpty() }

    fun clearTokens() {
        accessTokenPref.delete()
        refreshTokenPref.delete()
    }

}
