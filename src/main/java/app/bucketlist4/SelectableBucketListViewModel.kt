/*
 * Tracks which bucket lists contain one place, lets the user toggle that membership and saves only
 * the difference. loadBucketLists fetches the lists off the main thread and publishes them
 * unselected into mutableBucketLists. It also derives the ids already holding the place, which
 * become originalIds and the basis of selectedIds. bucketLists2 merges the lists with selectedIds
 * to mark the selected items, and selectBucketList changes selectedIds one id at a time.
 * saveChanges diffs selectedIds against originalIds, runs removals and then additions in the
 * repository, and reports the outcome through errors.
 */
package app.bucketlist4

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.auth.repo.BucketListApi2
import app.bucketlist3.BucketListViewModel
import app.errors.AuthException
import app.gohere.content.PlaceWithImage
import app.gohere.tanzania.R
import app.resource.Resource
import app.resource.ResourceStatus
import app.util.combineLatest
import app.util.toggleElement
import common.Event
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import listitems.BucketListItem

/**
 * Lets the user choose which bucket lists contain one place and saves the difference against the
 * lists' state when last loaded, or when first touched if no load has finished yet.
 */
class SelectableBucketListViewModel(
    private val placeWithImage: PlaceWithImage,
    bucketListRepository: BucketListApi2
) : BucketListViewModel(bucketListRepository) {

    /**
     * Current selection; it starts empty, so bucketLists2 marks nothing as selected until a load
     * or a toggle.
     */
    private val selectedIds = MutableLiveData<Set<String>>(emptySet())
    private val errorTrigger = MutableLiveData<Resource<Int>>()
    /**
     * Starts already disposed, so the dispose calls in saveChanges and onCleared do nothing before
     * the first save.
     */
    private var saveDisposable: Disposable = Disposables.disposed()
    /**
     * Baseline for the diff in saveChanges; stays null until the first load or selection, and each
     * load replaces it with the loaded state while pending toggles are kept on top.
     */
    private var originalIds: Set<String>? = null

    /**
     * Save status: loadingEmpty when a save starts, then success carrying a string resource id, an
     * error, or successEmpty when there was nothing to save.
     */
    val errors: LiveData<Resource<Int>> = errorTrigger

    // Emits a one-shot event whenever the save result is an error.
    val events: LiveData<Event<Unit>> =
        errors.switchMap {
            liveData {
                // Loading and success values yield a liveData that emits nothing, and switchMap
                // drops the previous source, so only errors reach observers.
                if (it.status is ResourceStatus.Error) {
                    emit(Event(Unit))
                }
            }
        }

    override fun onCleared() {
        super.onCleared()
        // Ends a save still in flight so its callbacks no longer write to this ViewModel's
        // LiveData.
        saveDisposable.dispose()
    }

    override fun loadBucketLists() {
        // Cancels any earlier fetch so only the newest result updates the lists and the selection.
        disposable.dispose()
        val currentBucketLists = mutableBucketLists.value?.data
        // Loading keeps the previous data so the lists stay visible during a reload.
        mutableBucketLists.value = Resource.loading(currentBucketLists)
        // Reload example: baseline {a,b}, pending selection {b,c} (a removed, c added), loaded
        // {a,d}. This gives {a,d} - {a} + {c} = {c,d}.
        disposable =
            bucketListRepository.getBucketLists()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { error ->
                        mutableBucketLists.value =
                            Resource.error(error, mutableBucketLists.value?.data)
                    },
                    onNext = { bucketLists ->
                        mutableBucketLists.value = if (bucketLists.isNotEmpty()) {
                            // Items start unselected; bucketLists2 fills in isSelected from
                            // selectedIds.
                            Resource.success(bucketLists.map { BucketListItem(it, false) })
                        } else {
                            // An empty result is reported as AuthException with the data from
                            // before this load. Its empty placeIds still become the new baseline.
                            Resource.error(AuthException(), currentBucketLists)
                        }

                        // Ids of the bucket lists that already contain this place
                        val placeIds =
                            bucketLists.asSequence()
                                .filter { bucketList ->
                                    bucketList.placesWithImage.any { it.place == placeWithImage.place }
                                }
                                .map { it.id }
                                .toSet()
                        // The loaded state becomes the baseline, and pending toggles are
                        // reapplied on top so a reload does not erase them.
                        val baseline = originalIds
                        val selected = selectedIds.value.orEmpty()
                        originalIds = placeIds
                        selectedIds.value =
                            if (baseline == null) placeIds
                            else placeIds - (baseline - selected) + (selected - baseline)
                    })
    }

    /**
     * The getter builds a new combined LiveData on each access. A null data list becomes an empty
     * list, and each item's isSelected is set from membership in selectedIds.
     */
    override val bucketLists2: LiveData<Resource<List<BucketListItem>>>
        get() =
            mutableBucketLists.combineLatest(selectedIds)
                .map { (listsResource, selectedIds) ->
                    listsResource.copy(data =
                        listsResource.data.orEmpty()
                            .map { item ->
                                item.copy(
                                    isSelected =
                                        selectedIds.contains(item.bucketList.id)
                                )
                            })
                }

    /**
     * Set equality, so toggling an id twice makes this false again. originalIds is read only when
     * selectedIds emits, and every load sets both.
     */
    val hasChanges: LiveData<Boolean> =
        selectedIds.map { it != originalIds }

    fun saveChanges() {
        saveDisposable.dispose()
        // Published before the check, so observers see progress even when the save turns out to be
        // a no-op.
        errorTrigger.value = Resource.loadingEmpty()

        val oldIds = originalIds
        val newIds = selectedIds.value.orEmpty()
        // A null baseline means neither a load nor a toggle has happened, so there is nothing to
        // diff.
        if (oldIds != null && newIds != oldIds) {
            // Example: old {a,b} and new {b,c} give removed {a} and added {c}.
            val removedIds = oldIds - newIds
            val addedIds = newIds - oldIds

            // Any addition shows the saved message; only a save made purely of removals shows the
            // deleted message.
            val successMessage =
                if (addedIds.isEmpty()) R.string.place_deleted_from_list else R.string.place_saved
            // Removals run first, then additions
            saveDisposable =
                Completable
                    .complete()
                    .run {
                        // A repository call is chained only when its set is non-empty. Both sets
                        // cannot be empty here, because newIds differs from oldIds.
                        if (removedIds.isNotEmpty())
                            concatWith(
                                bucketListRepository.removePlaceFromBucketLists(
                                    removedIds,
                                    placeWithImage.place
                                )
                            )
                        else
                            this
                    }.run {
                        if (addedIds.isNotEmpty())
                            concatWith(bucketListRepository.addPlaceToBucketLists(addedIds, placeWithImage))
                        else
                            this
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { errorTrigger.value = Resource.error(it) },
                        onComplete = { errorTrigger.value = (Resource.success(successMessage)) }
                    )
        } else {
            // Covers both a missing baseline and an unchanged selection.
            errorTrigger.value = Resource.successEmpty()
        }
    }

    fun selectBucketList(id: String) {
        // The first toggle before any load freezes the current selection as the baseline. A later
        // load then treats that toggle as pending.
        if (originalIds == null) {
            originalIds = selectedIds.value.orEmpty()
        }
        selectedIds.value = selectedIds.value.orEmpty().toggleElement(id)
    }
}
