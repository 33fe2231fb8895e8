package app.local

import com.gojuno.koptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import server.dto.BucketList
import server.dto.BucketListDetail
import server.dto.UserRepository

/**
 * Writes are Completables. Reads are Observables that emit an Optional, so a missing entry is a
 * value, not an error.
 */
interface BucketListRepository {
    fun saveBucketListDetail(bucketList: BucketListDetail): Completable
    fun getBucketListDetail(bucketListId: String): Observable<Optional<BucketListDetail>>
    
    fun getBucketLists(): Observable<Optional<List<BucketList>>>
    fun observeBucketList(bucketId: String): Observable<Optional<BucketList>>
    fun createBucketList(name: String, description: String): Completable
    fun addBucketsToList(bucketIds: Set<String>, listId: String): Completable
    fun updateBucketList(bucketIds: Set<String>, userRepository: UserRepository): Completable
    fun deleteBucketList(listId: String): Completable
    fun replaceBucketLists(bucketLists: List<BucketList>): Completable
    fun clearBucketLists(): Completable
}
