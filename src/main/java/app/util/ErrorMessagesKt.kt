/*
 * Turns a failure into user-facing text from string resources, chosen by exception type.
 */
package app.util

import android.content.Context
import app.errors.ListDeletedException
import app.gohere.tanzania.R
import app.network.ErrorResponseException
import app.network.TooManyRequestsException

fun Throwable.getErrorMessage(context: Context): String {
  // Unlisted throwables get the generic message; an ErrorResponseException adds a second line with
  // its code only when errorCode is non-null.
  return when (this) {
    is TooManyRequestsException -> context.getString(R.string.too_many_request)
    is ErrorResponseException -> context.getString(R.string.something_went_wrong) +
      if (errorCode != null) "\n${context.getString(R.string.error_code)} $errorCode" else ""
    is ListDeletedException -> context.getString(R.string.list_deleted_by_owner)
    else -> context.getString(R.string.something_went_wrong)
  }
}
