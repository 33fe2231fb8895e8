package app.gohere.content

import androidx.annotation.StringRes

/**
 * A failure to load places, shown to the user as the string [reason].
 */
class PlaceLoadException(@StringRes val reason: Int, cause: Throwable? = null) : RuntimeException(cause)
