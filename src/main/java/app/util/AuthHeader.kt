/*
 * Returns a copy of an OkHttp request with an "Authorization: Bearer <token>" header added. The
 * original request is left unchanged.
 */
package app.util

import okhttp3.Request

fun Request.withBearerToken(bearer: String) =
    newBuilder().addHeader("Authorization", "Bearer $bearer").build()
