/*
 * Classifies deep-link URIs with the shared DeepLinkResolver matcher and rewrites one query
 * parameter.
 */
package app.util

import android.net.Uri
import app.share.DeepLinkResolver

/**
 * Requires matcher code 3 or 5 plus a list query parameter.
 */
fun Uri.isListUri(): Boolean = matchUriType().let {
  it == 3 || it == 5
} && "list" in queryParameterNames

fun Uri.matchUriType(): Int = DeepLinkResolver.matcher.match(this)

// Rebuilds the query with [key] set to [value], keeping the other parameters.
fun Uri.withQueryParameter(
  key: String,
  value: String
): Uri {
  // A repeated name keeps only its first value in the rebuilt query.
  val params = queryParameterNames
    .associateWith { getQueryParameter(it) }
    .toMutableMap()
  params[key] = value
  return this.buildUpon()
    .clearQuery()
    .apply {
      for ((name, paramValue) in params) {
        appendQueryParameter(name, paramValue)
      }
    }
    .build()
}
