package app.local

import app.option.None
import app.option.Option
import app.option.toOptional
import io.reactivex.Completable
import io.reactivex.Observable
import sd.a_2
import user.dto.BucketList
import user.dto.BucketListDto
import user.dto.UserPlace

/**
 * Two in-memory caches: the list summaries, kept in insertion order, and the per-list details
 * keyed by list id. Every write takes the lock on the cache it changes and then publishes a new
 * value.
 */
class BucketListStore : BucketListRepository {
  private val cache = a_2.y0<Option<LinkedHashSet<BucketList>>>(None)
  private val cacheDetail = a_2.y0<Map<String, BucketListDto>>(emptyMap())

  override fun addBucketsToList(bucketListIds: Set<String>, placeId: String): b_2 {
    return b_2.m {
      synchronized(cache) {
        // An empty cache (None) is handled as an empty set. A requested id that is not in the set
        // then makes indexOfFirst return -1, and the index lookup throws.
        val oldValue = cache.z0()!!.toNullable() ?: emptySet<BucketList>()
        val newValue = oldValue.toMutableList()
        bucketListIds.forEach { bucketListId ->
          val idx = newValue.indexOfFirst { it.id == bucketListId }
          val oldList = newValue[idx]
          // Despite the method name, this drops the place from each listed bucket list. Matching
          // is by placeId.
          newValue[idx] = oldList.copy(places = oldList.places.filterNot { it.placeId == placeId })
        }
        cache.e(LinkedHashSet(newValue).toOptional())
      }
      synchronized(cacheDetail) {
        val oldValue = cacheDetail.z0()!!
        val newValue = oldValue.toMutableMap()
        bucketListIds.forEach {
          // Details that were never loaded are skipped rather than created.
          val idx = newValue[it] ?: return@forEach
          newValue[it] = idx.copy(places = idx.places.filterNot { it.id == placeId })
        }
        cacheDetail.e(newValue)
      }
    }
  }

  override fun createBucketList(bucketListId: String, name: String): b_2 {
    return b_2.m {
      synchronized(cache) {
        val oldValue = cache.z0()!!.toNullable() ?: emptySet<BucketList>()
        val newValue = oldValue.toMutableList()
        // An unknown id gives -1 here, so the write below throws.
        newValue.indexOfFirst { it.id == bucketListId }
          .let { newValue[it] = newValue[it].copy(name = name) }
        cache.e(LinkedHashSet(newValue).toOptional())
      }
      synchronized(cacheDetail) {
        val oldValue = cacheDetail.z0()!!
        val newValue = oldValue.toMutableMap()
        // The detail cache is only republished when a detail for this id already exists.
        newValue[bucketListId]
            ?.also { newValue[bucketListId] = it.copy(name = name) }
            ?.also { cacheDetail.e(newValue) }
      }
    }
  }

  override fun observeBucketList(id: String): m_2<Option<BucketList>> {
    // Emits None while the cache is empty or the id is absent.
    return cache.W { bucketLists -> bucketLists.toNullable()?.find { it.id == id }.toOptional() }
  }

  override fun updateBucketList(bucketListIds: Set<String>, place: UserPlace): b_2 {
    return b_2.m {
      synchronized(cache) {
        val oldValue = cache.z0()!!.toNullable() ?: emptySet<BucketList>()
        val newValue = oldValue.toMutableList()
        bucketListIds.forEach { bucketListId ->
          val idx = newValue.indexOfFirst { it.id == bucketListId }
          val oldList = newValue[idx]
          // The place is appended to each list. No duplicate check is made, so a repeated call
          // adds it twice.
          newValue[idx] = oldList.copy(places = oldList.places + place)
        }
        cache.e(LinkedHashSet(newValue).toOptional())
      }
      synchronized(cacheDetail) {
        // The affected details are evicted rather than patched, so they must be fetched again.
        val newValue = cacheDetail.z0()!! - bucketListIds.toSet()
        cacheDetail.e(newValue)
      }
    }
  }

  override fun deleteBucketList(id: String): b_2 {
    return b_2.m {
      synchronized(cache) {
        val oldValue = cache.z0()!!.toNullable()
        // This mutates the cached set in place before it is republished, so observers that hold
        // the old value see the change too.
        oldValue?.removeIf { it.id == id }
        cache.e(oldValue.toOptional())
      }
      synchronized(cacheDetail) {
        val oldValue = cacheDetail.z0()!!
        val newValue = oldValue.toMutableMap()
        newValue.remove(id)
        cacheDetail.e(newValue)
      }
    }
  }

  override fun replaceBucketLists(list: List<BucketList>): b_2 {
    return b_2.m {
      synchronized(cache) {
        // Only the summaries are replaced. Details already cached stay as they are.
        cache.e(LinkedHashSet(list).toOptional())
      }
    }
  }

  override fun clearBucketLists(): b_2 {
    return b_2.m {
      synchronized(cache) {
        cache.e(None)
      }
      synchronized(cacheDetail) {
        cacheDetail.e(emptyMap())
      }
    }
  }

  override fun saveBucketListDetail(bucketListDto: BucketListDto): b_2 {
    return b_2.m {
      synchronized(cacheDetail) {
        val newValue = cacheDetail.z0()!!.toMutableMap()
        newValue[bucketListDto.id] = bucketListDto
        cacheDetail.e(newValue)
      }
    }
  }

  override fun getBucketListDetail(id: String): m_2<Option<BucketListDto>> {
    // R() is applied only to the detail stream.
    return cacheDetail.W { it[id].toOptional() }.R()
  }

  override fun getBucketLists(): m_2<Option<List<BucketList>>> {
    return cache.W {
      val value = it.toNullable()
      value?.toList().toOptional()
    }
  }
}
