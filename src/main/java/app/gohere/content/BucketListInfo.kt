/*
 * Bucket-list summary that answers place-membership lookups, gives up to four image values, and
 * resolves its name through a string resource with the raw name as fallback. The companion's
 * DiffUtil callback matches BucketListItem rows by bucket-list id and sends a selection change as
 * a partial payload instead of a full rebind.
 */
package app.gohere.content

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.bucketlist3.BucketListAdapter
import listitems.BucketListItem
import app.util.ContextUtils

data class BucketListInfo(
    val id: String,
    private val name: String,
    val placesWithImage: List<PlaceWithImage>
) {

    /**
     * Built once at construction from each entry's place, so containsPlace is a set lookup and
     * duplicate places collapse.
     */
    private val containsPlace: Set<String> = placesWithImage.map { it.place }.toSet()

    /**
     * Non-null image values in list order, cut to four: six entries with two null images give four
     * values.
     */
    val placeIds: List<String> = (placesWithImage
        .mapNotNull { it.image })
        .take(4)

    fun containsPlace(placeId: String) = placeId in containsPlace

    fun getName(context: Context): String = ContextUtils.getStringByName(context, name) ?: name

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BucketListItem>() {
            override fun areItemsTheSame(oldItem: BucketListItem, newItem: BucketListItem): Boolean {
                // Rows are the same item when their bucket lists share an id, even if their other
                // fields differ.
                return oldItem.bucketList.id == newItem.bucketList.id
            }

            override fun areContentsTheSame(oldItem: BucketListItem, newItem: BucketListItem): Boolean {
                return oldItem == newItem
            }

            // Only a change of the selection state is delivered as a partial update
            override fun getChangePayload(oldItem: BucketListItem, newItem: BucketListItem): Any? {
                return if (oldItem.isSelected == newItem.isSelected)
                    null
                else
                    BucketListAdapter.SelectionPayload.Selected(newItem.isSelected)
            }
        }
    }
}
