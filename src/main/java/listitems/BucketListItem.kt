package listitems

import app.gohere.content.BucketListInfo

/**
 * A bucket list row: the list and whether it is ticked (when the list offers a selection).
 */
data class BucketListItem(val bucketList: BucketListInfo, val isSelected: Boolean)
