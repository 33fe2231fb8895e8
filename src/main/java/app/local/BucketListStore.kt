/*
 * Keeps bucket lists in memory in two reactive caches: a summary set, where None means nothing is
 * loaded, and a map of per-list details keyed by id. Each write runs when its Completable is
 * subscribed. It locks the cache it touches, builds a new value from the current one and emits it,
 * so observers see every change. Place and name changes update the summaries first, then the
 * details.
 */
package app.local

import app.option.None
import app.option.Option
import com.gojuno.koptional.toOptional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import user.dto.BucketList
import user.dto.BucketListDetail as BucketListDto
import user.dto.UserPlace

class BucketListStore : BucketListRepository {
  private val cache = BehaviorSubject.createDefault<Option<LinkedHashSet<BucketList>>>(None)
  /**
   * Holds only details stored by saveBucketListDetail; addPlace evicts entries rather than
   * updating them.
   */
  private val cacheDetail = BehaviorSubject.createDefault<Map<String, BucketListDto>>(emptyMap())

  override fun removePlace(bucketListIds: Set<String>, placeId: String): Completable {
    return Completable.fromAction {
      synchronized(cache) {
        // An unloaded cache is treated as empty, so the rewrite starts from no lists.
        val oldValue = cache.value!!.toNullable() ?: emptySet<BucketList>()
        val newValue = oldValue.toMutableList()
        bucketListIds.forEach { bucketListId ->
          val idx = newValue.indexOfFirst { it.id == bucketListId }
          val oldList = newValue[idx]
          // Drops the place from each listed bucket list. Matching is by placeId.
          newValue[idx] = oldList.copy(places = oldList.places.filterNot { it.placeId == placeId })
        }
        // Re-wrapping in LinkedHashSet keeps the existing list order.
        cache.onNext(LinkedHashSet(newValue).toOptional())
      }
      synchronized(cacheDetail) {
        val oldValue = cacheDetail.value!!
        val newValue = oldValue.toMutableMap()
        bucketListIds.forEach {
          // Lists without a cached detail are skipped; details match places by id rather than
          // placeId.
          val idx = newValue[it] ?: return@forEach
          newValue[it] = idx.copy(places = idx.places.filterNot { it.id == placeId })
        }
        cacheDetail.onNext(newValue)
      }
    }
  }

  override fun renameBucketList(bucketListId: String, name: String): Completable {
    return Completable.fromAction {
      synchronized(cache) {
        val oldValue = cache.value!!.toNullable() ?: emptySet<BucketList>()
        val newValue = oldValue.toMutableList()
        newValue.indexOfFirst { it.id == bucketListId }
          .let { newValue[it] = newValue[it].copy(name = name) }
        cache.onNext(LinkedHashSet(newValue).toOptional())
      }
      synchronized(cacheDetail) {
        val oldValue = cacheDetail.value!!
        val newValue = oldValue.toMutableMap()
        // The detail map is re-emitted only when a detail for this list is cached.
        newValue[bucketListId]
            ?.also { newValue[bucketListId] = it.copy(name = name) }
            ?.also { cacheDetail.onNext(newValue) }
      }
    }
  }

  override fun getBucketList(id: String): Observable<Option<BucketList>> {
    // Emits on every summary change, with None when the list is absent or nothing is loaded.
    return cache.map { bucketLists -> bucketLists.toNullable()?.find { it.id == id }.toOptional() }
  }

  override fun addPlace(bucketListIds: Set<String>, place: UserPlace): Completable {
    return Completable.fromAction {
      synchronized(cache) {
        val oldValue = cache.value!!.toNullable() ?: emptySet<BucketList>()
        val newValue = oldValue.toMutableList()
        bucketListIds.forEach { bucketListId ->
          val idx = newValue.indexOfFirst { it.id == bucketListId }
          val oldList = newValue[idx]
          newValue[idx] = oldList.copy(places = oldList.places + place)
        }
        cache.onNext(LinkedHashSet(newValue).toOptional())
      }
      synchronized(cacheDetail) {
        // Drops the affected lists' details instead of appending, so getBucketListDetail emits
        // None for them until a fresh detail is saved.
        val newValue = cacheDetail.value!! - bucketListIds.toSet()
        cacheDetail.onNext(newValue)
      }
    }
  }

  override fun deleteBucketList(id: String): Completable {
    return Completable.fromAction {
      synchronized(cache) {
        // If nothing is loaded, the cache stays None rather than becoming an empty set.
        val oldValue = cache.value!!.toNullable()
        oldValue?.removeIf { it.id == id }
        cache.onNext(oldValue.toOptional())
      }
      synchronized(cacheDetail) {
        val oldValue = cacheDetail.value!!
        val newValue = oldValue.toMutableMap()
        newValue.remove(id)
        cacheDetail.onNext(newValue)
      }
    }
  }

  override fun storeBucketLists(list: List<BucketList>): Completable {
    return Completable.fromAction {
      synchronized(cache) {
        // Replaces every summary at once; equal entries in the input collapse into one, and cached
        // details are left as they are.
        cache.onNext(LinkedHashSet(list).toOptional())
      }
    }
  }

  override fun clearBucketLists(): Completable {
    return Completable.fromAction {
      synchronized(cache) {
        cache.onNext(None)
      }
      synchronized(cacheDetail) {
        cacheDetail.onNext(emptyMap())
      }
    }
  }

  override fun saveBucketListDetail(bucketListDto: BucketListDto): Completable {
    return Completable.fromAction {
      synchronized(cacheDetail) {
        val newValue = cacheDetail.value!!.toMutableMap()
        newValue[bucketListDto.id] = bucketListDto
        cacheDetail.onNext(newValue)
      }
    }
  }

  override fun getBucketListDetail(id: String): Observable<Option<BucketListDto>> {
    // distinctUntilChanged suppresses emissions caused by changes to other lists' details, since
    // the mapped option compares equal.
    return cacheDetail.map { it[id].toOptional() }.distinctUntilChanged()
  }

  override fun getBucketLists(): Observable<Option<List<BucketList>>> {
    return cache.map {
      val value = it.toNullable()
      value?.toList().toOptional()
    }
  }
}
