/*
 * Loads one bucket list's detail through the repository and publishes it as a Resource in
 * bucketListState, and separately sends a create request for a new list built from an existing
 * list's places, publishing the outcome as an Event in createResult. Both requests run on the io
 * scheduler and deliver on the main thread, so both LiveData values are set only there. Each
 * operation keeps its own Disposable, disposes the previous one before starting again, and both
 * are disposed in onCleared. Loading starts at construction.
 */
package app.bucketlist5

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import auth.NotAuthenticatedException

import app.gohere.content.BucketList

import app.errors.AuthException
import errors.UnauthorizedException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import app.auth.repo.BucketListApi2

import app.resource.Resource

import common.Event

class BucketListViewModel(
    private val bucketListId: String,
    private val bucketListRepository: BucketListApi2
) : ViewModel() {

    private val mutableBucketList = MutableLiveData<Resource<BucketList>>(Resource.loadingEmpty())

    val bucketListState: LiveData<Resource<BucketList>>
        get() = mutableBucketList

    private val mutableCreateResult = MutableLiveData<Event<Resource<String>>>()

    val createResult: LiveData<Event<Resource<String>>>
        get() = mutableCreateResult

    /**
     * Starting from an already disposed Disposable lets the first load, the first create and
     * onCleared call dispose without a null check.
     */
    private var bucketListJob: Disposable = Disposables.disposed()
    private var createJob: Disposable = Disposables.disposed()

    /**
     * Holds the last loaded list, or null before any success, and is passed into the loading and
     * error states so that earlier data stays in them.
     */
    private fun currentBucketList() = mutableBucketList.value?.data

    init {
        loadBucketList()
    }

    override fun onCleared() {
        super.onCleared()

        bucketListJob.dispose()
        createJob.dispose()
    }

    fun loadBucketList() {
        mutableBucketList.value = Resource.loading(currentBucketList())

        // Disposing the running subscription first means a repeated call drops the earlier
        // response, so only the newest request writes the state.
        bucketListJob.dispose()
        // A NotAuthenticatedException becomes an UnauthorizedException, while other errors pass
        // through unchanged, and both keep the last list.
        bucketListJob = bucketListRepository.getBucketListDetail(bucketListId, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    mutableBucketList.value = when (it) {
                        is NotAuthenticatedException -> Resource.error(UnauthorizedException(), currentBucketList())
                        else -> Resource.error(it, currentBucketList())
                    }
                },
                onNext = {
                    // An empty list is reported as an error that still carries the loaded list
                    mutableBucketList.value = when (it.places.isEmpty()) {
                        true -> Resource.error(AuthException(), it)
                        false -> Resource.success(it)
                    }
                }
            )
    }

    fun createBucketList(name: String, bucketList: BucketList) {
        mutableCreateResult.value = Event(Resource.loadingEmpty())

        // Only the place ids are sent, and together with the name they make up the new list.
        val list = bucketList.places.map { it.id }

        createJob.dispose()
        createJob = bucketListRepository.addBucketList(name, list)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    mutableCreateResult.value = Event(Resource.error(it))
                },
                onSuccess = {
                    mutableCreateResult.value = Event(Resource.success(it))
                }
            )
    }
}
