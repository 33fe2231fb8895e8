package of

import android.content.Context
import app.api.ApiConfig
import app.local.TokenStore
import app.local.UserStore
import app.util.withBearerToken
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import nl.selsaren.gohere.network.LoginApi
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import request.RefreshTokenRequest
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the app's HTTP stack: Gson, the OkHttp clients and Retrofit.
 */
object NetworkFactory {

    /** Tag of the token refresh call (see LoginApi.refreshAuthToken). */
    private const val TAG_AUTHENTICATION = "tag_request_authentication"

    fun createGson(): Gson = GsonBuilder().create()

    /**
     * The client every other client is derived from: timeouts and a small HTTP cache.
     */
    fun createBaseClient(context: Context): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .cache(Cache(File(context.cacheDir, "http"), 10L * 1024 * 1024))
            .build()

    /**
     * The client of the REST calls: adds the bearer token of the signed-in user, and on a 401
     * refreshes the token once through LoginApi.refreshAuthToken and repeats the call. When the
     * refresh fails, the tokens and the user are cleared (signed out).
     */
    fun createDefaultClient(
        baseClient: OkHttpClient,
        tokenStore: TokenStore,
        loginApi: Lazy<LoginApi>,
        userStore: Lazy<UserStore>
    ): OkHttpClient =
        baseClient.newBuilder()
            .addInterceptor(BearerTokenInterceptor(tokenStore))
            .authenticator(TokenRefreshAuthenticator(tokenStore, loginApi, userStore))
            .build()

    /**
     * The client Glide loads images with.
     */
    fun createGlideClient(baseClient: OkHttpClient): OkHttpClient =
        baseClient.newBuilder().build()

    /**
     * The error factory wraps the RxJava one, so every Rx call sees the mapped exceptions.
     */
    fun createRetrofit(gson: Gson, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ApiErrorCallAdapterFactory(RxJava2CallAdapterFactory.create(), gson))
            .build()

    /**
     * The refresh call carries this tag, so it is neither given a bearer token nor retried on a
     * 401.
     */
    private fun Request.isAuthenticationCall() = tag(String::class.java) == TAG_AUTHENTICATION

    private class BearerTokenInterceptor(private val tokenStore: TokenStore) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val token = tokenStore.getAccessToken()
            // A header the caller set itself is kept. With no stored token, the call goes out
            // without one.
            return if (token == null || request.header("Authorization") != null || request.isAuthenticationCall()) {
                chain.proceed(request)
            } else {
                chain.proceed(request.withBearerToken(token))
            }
        }
    }

    private class TokenRefreshAuthenticator(
        private val tokenStore: TokenStore,
        private val loginApi: Lazy<LoginApi>,
        private val userStore: Lazy<UserStore>
    ) : Authenticator {

        override fun authenticate(route: Route?, response: Response): Request? {
            val request = response.request
            // Only a call that went out with a token is retried, and only once.
            if (request.isAuthenticationCall() || request.header("Authorization") == null || response.priorResponse != null) {
                return null
            }
            // Serialised so that concurrent 401s refresh only once; later callers find the new
            // token and reuse it.
            synchronized(this) {
                val current = tokenStore.getAccessToken()
                val sent = request.header("Authorization")?.removePrefix("Bearer ")
                if (current != null && current != sent) {
                    // Another call has refreshed the token meanwhile.
                    return request.newBuilder().header("Authorization", "Bearer $current").build()
                }
                // Without a refresh token the session cannot be renewed, so the user is signed
                // out.
                val refreshToken = tokenStore.getRefreshToken() ?: return signOut()
                return try {
                    // Blocks the thread of the failed call until the refresh answers.
                    val tokens = loginApi.value.refreshAuthToken(RefreshTokenRequest(refreshToken)).blockingGet()
                    // Tokens are saved before the retry, so callers waiting on the lock see the
                    // new access token.
                    tokenStore.saveTokens(tokens.accessToken, tokens.refreshToken)
                    request.newBuilder().header("Authorization", "Bearer ${tokens.accessToken}").build()
                } catch (e: Exception) {
                    // Any failure of the refresh, including a network error, signs the user out.
                    signOut()
                }
            }
        }

        /**
         * Returning null stops the retry; the 401 reaches the caller.
         */
        private fun signOut(): Request? {
            tokenStore.clearTokens()
            userStore.value.clearAll()
            return null
        }
    }
}
