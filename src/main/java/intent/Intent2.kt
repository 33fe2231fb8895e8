/*
 * Models the navigation intents for reviews and bucket lists, including an empty one.
 */
package intent

import app.gohere.content.Review

sealed class Intent2 {

    object Empty : Intent2()
    data class ReviewIntent(
        val review: Review
    ) : Intent2()
    data class BucketListIntent(val bucketListId: String, val isLoggedIn: Boolean) : Intent2()
}
