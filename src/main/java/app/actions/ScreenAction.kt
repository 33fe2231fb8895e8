/*
 * Closed set of screen actions; AddReview carries an authentication flag and SharedBucketList a
 * bucket list id.
 */
package app.actions

sealed class ScreenAction {
    object Refresh : ScreenAction()
    object Retry : ScreenAction()
    object Back : ScreenAction()
    data class AddReview(val isAuthenticated: Boolean) : ScreenAction()
    data class SharedBucketList(val bucketListId: String) : ScreenAction()
}
