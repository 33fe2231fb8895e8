package listitems

import app.gohere.content.BucketListInfo

/**
 * A bucket list in a list where lists can be picked.
 */
data class BucketListItem(val bucketList: BucketListInfo, val isSelected: Boolean)
