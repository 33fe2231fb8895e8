/*
 * Pairs a presence check with a getter for each of two home-intent extras; each key must match the
 * one the intent was built with, and a getter returns null when its extra is absent.
 */
package common

import android.content.Intent
import app.gohere.content.Review

/**
 * Reads what HomeActivity.startWithReview and startWithBucketList put into the home intent.
 */
object IntentParser {
    private const val KEY_REVIEW = "bundle_key_clear_tab"
    private const val KEY_BUCKET_LIST_ID = "bundle_key_bucket_list_id"

    fun hasReview(intent: Intent): Boolean = intent.hasExtra(KEY_REVIEW)

    fun getReview(intent: Intent): Review? = intent.getParcelableExtra(KEY_REVIEW)

    fun hasBucketListId(intent: Intent): Boolean = intent.hasExtra(KEY_BUCKET_LIST_ID)

    fun getBucketListId(intent: Intent): String? = intent.getStringExtra(KEY_BUCKET_LIST_ID)
}
