/*
 * Bucket list with its places and owner, whose display name is looked up as a string resource and
 * falls back to the raw name.
 */
package app.gohere.content

import android.content.Context
import app.util.ContextUtils
import util.PlaceUtils

data class BucketList(
    val id: String,
    private val name: String,
    val places: List<Place>,
    val user: BucketListUser
) {
    fun getName(context: Context): String = ContextUtils.getStringByName(context, name) ?: name

    /**
     * The first place in list order for which PlaceUtils.getName returns non-null, or null when
     * none does or the list is empty.
     */
    val placeName: String?
        get() {
            for (place in places) {
                val name = PlaceUtils.getName(place)
                if (name != null) {
                    return name
                }
            }
            return null
        }
}
