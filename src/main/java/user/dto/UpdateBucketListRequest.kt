package user.dto

/**
 * The body of a bucket list update (PUT bucket-lists/{id}/).
 */
sealed class UpdateBucketListRequest
