/*
 * Declares reactive storage for bucket lists and their details. Reads return Observables of
 * Optional, so a missing list shows up as an empty value rather than null, and every write returns
 * a Completable that reports success or failure.
 */
package app.local

import com.gojuno.koptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import user.dto.BucketList
import user.dto.BucketListDetail
import user.dto.UserPlace

interface BucketListRepository {
    fun saveBucketListDetail(bucketList: BucketListDetail): Completable
    fun getBucketListDetail(bucketListId: String): Observable<Optional<BucketListDetail>>
    
    fun getBucketLists(): Observable<Optional<List<BucketList>>>
    fun getBucketList(bucketId: String): Observable<Optional<BucketList>>
    fun renameBucketList(bucketListId: String, name: String): Completable
    /**
     * Takes a set of list ids, so one call can target the place in several lists.
     */
    fun removePlace(bucketListIds: Set<String>, placeId: String): Completable
    fun addPlace(bucketListIds: Set<String>, place: UserPlace): Completable
    fun deleteBucketList(listId: String): Completable
    fun storeBucketLists(bucketLists: List<BucketList>): Completable
    fun clearBucketLists(): Completable
}
