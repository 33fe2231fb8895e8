/*
 * Drives a bucket-list detail screen by loading one list by id on construction, exposing it as a
 * Resource, and emitting one-shot Event messages and share intents. Rx calls run on the io
 * scheduler and deliver on the main thread. Each call's Disposable replaces the previous one and
 * is disposed in onCleared. Sharing runs in viewModelScope, and a null link or a thrown exception
 * both end in the same failure message.
 */
package app.gohere.bucketlist

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.repo.BucketListApi2
import common.Event
import app.errors.AuthException
import app.gohere.content.BucketList
import app.gohere.content.Place
import app.gohere.tanzania.R
import app.local.AppConfigPreferences
import app.resource.Resource
import app.share.ShareLinkBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class BucketListDetailViewModel(
    private val bucketListId: String,
    private val bucketListRepository: BucketListApi2,
    private val configStore: AppConfigPreferences
) : ViewModel() {

    /**
     * Starts as loading with no data, so observers see a loading state before the first result
     * arrives.
     */
    private val bucketListState = MutableLiveData<Resource<BucketList>>(Resource.loadingEmpty())
    val bucketList: LiveData<Resource<BucketList>> = bucketListState

    private val messageEvent = MutableLiveData<Event<Int>>()
    val messages: LiveData<Event<Int>> = messageEvent

    private val shareIntentEvent = MutableLiveData<Event<Intent>>()
    val shareIntents: LiveData<Event<Intent>> = shareIntentEvent

    /**
     * Both start already disposed so that the first dispose() call needs no null check.
     */
    private var loadDisposable: Disposable = Disposables.disposed()
    private var removeDisposable: Disposable = Disposables.disposed()
    /**
     * Any exception thrown inside the share coroutine is reported the same way as a null share
     * intent.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> postShareFailed() }

    /**
     * Null while nothing has loaded yet, or after an error that carried no data.
     */
    private val currentBucketList: BucketList?
        get() = bucketListState.value?.data

    /**
     * Loading begins as soon as the ViewModel is created, so callers need not trigger the first
     * fetch.
     */
    init {
        loadBucketList()
    }

    override fun onCleared() {
        super.onCleared()
        loadDisposable.dispose()
        removeDisposable.dispose()
    }

    fun loadBucketList() {
        // The last known list is kept in the loading state so the screen can keep showing it
        // during a reload.
        bucketListState.value = Resource.loading(currentBucketList)
        // Cancels any earlier load, so only the newest request can write to the state.
        loadDisposable.dispose()
        loadDisposable = bucketListRepository.getBucketListDetail(bucketListId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { bucketListState.value = Resource.error(it) },
                onNext = {
                    // A list without places is reported as an error that still carries the list
                    bucketListState.value =
                        if (it.places.isEmpty()) {
                            Resource.error(AuthException(), it)
                        } else {
                            Resource.success(it)
                        }
                }
            )
    }

    fun removePlace(place: Place) {
        // Does nothing when no list has been loaded yet. The list id comes from the loaded data,
        // not from the constructor argument.
        val bucketList = currentBucketList ?: return

        // Only the latest removal is observed. Its outcome is reported only as a message, and the
        // bucketList state is not changed here.
        removeDisposable.dispose()
        removeDisposable = bucketListRepository.removePlaceFromBucketList(bucketList.id, place.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { messageEvent.value = Event(R.string.an_error_occurred) },
                onComplete = { messageEvent.value = Event(R.string.place_deleted_from_list) }
            )
    }

    /**
     * Uses the id and placeName of the list passed in, not the one held in state.
     */
    fun requestShareBucketList(title: String, description: String, bucketList: BucketList) {
        viewModelScope.launch(exceptionHandler) {
            val shareIntent = ShareLinkBuilder.createShortLink(
                bucketList.id, title, description,
                configStore.iosAppId, configStore.iosStoreId, bucketList.placeName
            )
            if (shareIntent == null) {
                postShareFailed()
            } else {
                shareIntentEvent.value = Event(shareIntent)
            }
        }
    }

    private fun postShareFailed() {
        messageEvent.value = Event(R.string.share_list_failed)
    }
}
