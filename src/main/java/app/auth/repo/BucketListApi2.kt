package app.auth.repo

import io.reactivex.Single

import io.reactivex.Completable

import io.reactivex.Observable

import com.gojuno.koptional.Optional

import app.gohere.content.BucketList
import app.gohere.content.BucketListInfo
import app.gohere.content.PlaceWithImage

interface BucketListApi2 {
    fun getBucketLists(): Observable<List<BucketListInfo>>
    /**
     * The wrapped info may be empty when no list matches the id.
     */
    fun getBucketListInfo(bucketListId: String): Observable<Optional<BucketListInfo>>
    /**
     * Emits the id of the new list; placeIds defaults to empty, creating an empty list.
     */
    fun createBucketListForId(name: String, placeIds: List<String> = emptyList()): Single<String>
    fun addPlacesToBucketList(placeIds: Set<String>, bucketListId: String): Completable
    fun addPlaceToBucketLists(placeIds: Set<String>, place: PlaceWithImage): Completable
    fun removePlaceFromBucketList(bucketListId: String, placeId: String): Completable
    fun renameBucketList(bucketListId: String, name: String): Completable
    fun deleteBucketList(bucketListId: String): Completable
    /**
     * preferCache lets a cached copy be emitted instead of always fetching.
     */
    fun getBucketListDetail(bucketListId: String, preferCache: Boolean = false): Observable<BucketList>
}
