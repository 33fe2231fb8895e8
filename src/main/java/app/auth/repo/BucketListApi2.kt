/*
 * Declares reactive operations on bucket lists. Reads return Observables that may emit more than
 * once, creation returns a Single, and the other changes return a Completable that signals only
 * success or failure.
 */
package app.auth.repo

import app.gohere.content.BucketList
import app.gohere.content.BucketListInfo
import app.gohere.content.PlaceWithImage
import com.gojuno.koptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The signed-in user's bucket lists (implemented by app.social.BucketListRepository).
 */
interface BucketListApi2 {
    fun getBucketLists(): Observable<List<BucketListInfo>>
    /**
     * Absence is expressed through Optional because RxJava 2 streams cannot emit null.
     */
    fun getBucketList(id: String): Observable<Optional<BucketListInfo>>
    /**
     * placeIds defaults to empty, so a list can be created without places.
     */
    fun addBucketList(name: String, placeIds: List<String> = emptyList()): Single<String>
    fun removePlaceFromBucketLists(bucketListIds: Set<String>, placeId: String): Completable
    /**
     * Adding takes a PlaceWithImage, while removing needs only the place id. A Set counts each
     * list id once.
     */
    fun addPlaceToBucketLists(bucketListIds: Set<String>, placeWithImage: PlaceWithImage): Completable
    fun removePlaceFromBucketList(bucketListId: String, placeId: String): Completable
    fun renameBucketList(bucketListId: String, name: String): Completable
    fun deleteBucketList(id: String): Completable
    /**
     * refresh set to true emits a freshly fetched copy without keeping it.
     */
    fun getBucketListDetail(id: String, refresh: Boolean = false): Observable<BucketList>
}
