/*
 * Keeps bucket lists in step between the server and a local cache. Every write goes to the server
 * first, and the same change reaches the cache only after that call completes, so a failed request
 * leaves the cache as it was. Reads start from the cache, whose emissions drive each stream
 * through switchMap. When the cache has nothing, the server is queried and the result is stored.
 */
package app.social

import app.gohere.content.BucketList
import app.gohere.content.BucketListInfo
import app.gohere.content.PlaceWithImage
import app.local.BucketListRepository as BucketListCache
import app.mapper.ItineraryMapper
import app.mapper.ScheduleMapper
import app.option.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import nl.selsaren.gohere.network.BucketListApi
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import user.dto.BucketListDetail as BucketListDto
import user.dto.BucketList as BucketListInfoDto
import user.dto.CreateBucketListRequest
import user.dto.RenameBucketListRequest
import user.dto.UpdateBucketListsRequest
import app.auth.repo.BucketListApi2

class BucketListRepository(
    private val api: BucketListApi,
    private val cache: BucketListCache
) : BucketListApi2 {

    /**
     * The same delete request covers every id in the set. The cache drops the place from those
     * lists only after the server call completes.
     */
    override fun removePlaceFromBucketLists(bucketListIds: Set<String>, placeId: String): Completable {
        return api.updateBucketListsWithPlace(UpdateBucketListsRequest(placeId, bucketListIds, "delete"))
            .andThen(cache.removePlace(bucketListIds, placeId))
    }

    override fun renameBucketList(bucketListId: String, name: String): Completable {
        // The server response is discarded. Only its success triggers the cache rename.
        return api.updateBucketList(bucketListId, RenameBucketListRequest(name))
            .flatMapCompletable {
                renameBucketListCache(bucketListId, name)
            }
    }

    override fun addPlaceToBucketLists(bucketListIds: Set<String>, placeWithImage: PlaceWithImage): Completable {
        // The server gets only the place from placeWithImage, while the cache stores a summary
        // built from the whole PlaceWithImage.
        return api.updateBucketListsWithPlace(UpdateBucketListsRequest(placeWithImage.place, bucketListIds, "add"))
            .andThen(cache.addPlace(bucketListIds, ScheduleMapper.toPlaceSummary(placeWithImage)))
    }

    override fun addBucketList(name: String, placeIds: List<String>): Single<String> {
        // After the list is created, all lists are fetched again from the server and stored in the
        // cache. The Single then emits the id returned at creation.
        return api.addBucketList(CreateBucketListRequest(name, placeIds))
            .flatMap {
                saveNewBucketList(it)
            }
    }

    override fun deleteBucketList(id: String): Completable {
        return api.deleteBucketList(id).andThen(cache.deleteBucketList(id))
    }

    override fun removePlaceFromBucketList(bucketListId: String, placeId: String): Completable {
        return api.removeBucketListPlace(bucketListId, placeId)
            .andThen(cache.removePlace(setOf(bucketListId), placeId))
    }

    override fun getBucketListDetail(id: String, refresh: Boolean): Observable<BucketList> {
        // Each cache emission replaces the previous inner stream and cancels any server fetch
        // still running. distinctUntilChanged then drops a mapped detail that equals the last one.
        return cache.getBucketListDetail(id)
            .switchMap {
                resolveBucketListDetail(id, refresh, it)
            }
            .distinctUntilChanged()
    }

    override fun getBucketList(id: String): Observable<Optional<BucketListInfo>> =
        cache.getBucketList(id)
            .map {
                it.toOptional2()
            }

    override fun getBucketLists(): Observable<List<BucketListInfo>> =
        cache.getBucketLists()
            .switchMap {
                resolveBucketLists(it)
            }

    private fun renameBucketListCache(bucketListId: String, name: String): CompletableSource {
        return cache.renameBucketList(bucketListId, name)
    }

    private fun saveNewBucketList(bucketListInfoDto: BucketListInfoDto): SingleSource<String> {
        return api.getBucketLists()
            .flatMap {
                addToBucketLists(bucketListInfoDto, it)
            }
    }

    private fun addToBucketLists(
        bucketListInfoDto: BucketListInfoDto,
        bucketListDtos: List<BucketListInfoDto>
    ): SingleSource<String> {
        // The whole fetched list is stored, and the new id is emitted only once the store
        // completes, so the id reaches callers only after the cache write.
        return cache.storeBucketLists(bucketListDtos)
            .andThen(Single.just(bucketListInfoDto.id))
    }

    // Uses the cached detail when present, otherwise loads it from the API
    private fun resolveBucketListDetail(
        id: String,
        refresh: Boolean,
        it: Optional<BucketListDto>
    ): ObservableSource<BucketList> {
        // The refresh flag only matters on a cache miss. An empty Optional falls through to the
        // API call, while a present one is mapped and emitted without touching the network.
        return it.toNullable()?.let { ItineraryMapper.toTourItinerary(it) }?.let { Observable.just(it) }
            ?: api.getBucketListDetail(id)
                .flatMapObservable {
                    fetchBucketListDetail(refresh, it)
                }
    }

    private fun fetchBucketListDetail(
        refresh: Boolean,
        dto: BucketListDto
    ): Observable<BucketList> {
        var observable = Observable.just(ItineraryMapper.toTourItinerary(dto))
        // With refresh false, the fetched detail is saved to the cache before it is emitted. With
        // refresh true, it is emitted without a cache write.
        if (!refresh) {
            observable = cache.saveBucketListDetail(dto).andThen(observable)
        }
        return observable
    }

    private fun Optional<BucketListInfoDto>.toOptional2(): Optional<BucketListInfo> =
        toNullable()?.let { ItineraryMapper.toPlaceItinerary(it) }.toOptional()

    private fun resolveBucketLists(it: Optional<List<BucketListInfoDto>>): ObservableSource<List<BucketListInfo>> =
        when (it) {
            is None -> {
                api.getBucketLists()
                    .flatMapObservable {
                        saveBucketLists(it)
                    }
            }
            else -> Observable.just(it.toNullable().orEmpty().map { ItineraryMapper.toPlaceItinerary(it) })
        }

    /**
     * A converted Completable emits no items, so subscribers see the stored lists only if
     * cache.getBucketLists() emits again after the store.
     */
    private fun saveBucketLists(bucketListDtos: List<BucketListInfoDto>): ObservableSource<List<BucketListInfo>> =
        cache.storeBucketLists(bucketListDtos).toObservable()
}
