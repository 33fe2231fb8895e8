package app.auth.repo

import app.gohere.content.BucketList
import app.gohere.content.BucketListInfo
import app.gohere.content.PlaceWithImage

interface BucketListApi2 {
    fun getBucketLists(): rc.m_2<List<BucketListInfo>>
    /**
     * The wrapped info may be empty when no list matches the id.
     */
    fun getBucketListInfo(bucketListId: String): rc.m_2<k5.b_2<BucketListInfo>>
    /**
     * Emits the id of the new list; placeIds defaults to empty, creating an empty list.
     */
    fun createBucketListForId(name: String, placeIds: List<String> = emptyList()): rc.t_2<String>
    fun addPlacesToBucketList(placeIds: Set<String>, bucketListId: String): rc.b_2
    fun addPlaceToBucketLists(placeIds: Set<String>, place: PlaceWithImage): rc.b_2
    fun removePlaceFromBucketList(bucketListId: String, placeId: String): rc.b_2
    fun renameBucketList(bucketListId: String, name: String): rc.b_2
    fun deleteBucketList(bucketListId: String): rc.b_2
    /**
     * preferCache lets a cached copy be emitted instead of always fetching.
     */
    fun getBucketListDetail(bucketListId: String, preferCache: Boolean = false): rc.m_2<BucketList>
}
