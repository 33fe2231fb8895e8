package user.dto

/**
 * The body of bucket-lists/action-requests/: a place to add to or remove from several lists.
 */
sealed class BucketListPlaceRequest
