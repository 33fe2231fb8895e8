/*
 * Pairs a bucket list's name with the user it belongs to.
 */
package sharedlist

import app.gohere.content.BucketListUser

data class SharedBucketList(val listName: String, val user: BucketListUser)
