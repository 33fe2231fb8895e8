/*
 * Loads a bucket list by id and exposes it, along with one-shot message and delete events, as
 * LiveData. Loading starts when the view model is constructed, and each value the repository emits
 * replaces the current list. deleteBucketList removes the loaded list and reports the result
 * through the events. Both subscriptions are disposed in onCleared.
 */
package torvivan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.gohere.tanzania.R
import com.gojuno.koptional.rxjava2.filterSome
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.gohere.content.BucketListInfo
import app.auth.repo.BucketListApi2
import common.Event

class TorviVanViewModel(
    bucketListId: String,
    private val bucketListRepository: BucketListApi2
) : ViewModel() {

    private val _bucketList = MutableLiveData<BucketListInfo>()
    val bucketList: LiveData<BucketListInfo> = _bucketList

    private val _intEvent = MutableLiveData<Event<Int>>()
    val intEvent: LiveData<Event<Int>> = _intEvent

    private val _deleteEvent = MutableLiveData<Event<Unit>>()
    val deleteEvent: LiveData<Event<Unit>> = _deleteEvent

    /**
     * Repository work runs on the io scheduler, and results return on the main thread so LiveData
     * values can be set directly. filterSome drops empty emissions, so bucketList only ever holds
     * a present list.
     */
    private val loadDisposable: Disposable = bucketListRepository.getBucketList(bucketListId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .filterSome()
        .subscribeBy(
            onError = {
                _intEvent.value = Event(R.string.an_error_occurred)
            },
            onNext = {
                _bucketList.value = it
            }
        )

    /**
     * Starts out already disposed, so the first dispose call in deleteBucketList or onCleared does
     * nothing.
     */
    private var deleteDisposable: Disposable = Disposables.disposed()

    override fun onCleared() {
        super.onCleared()
        loadDisposable.dispose()
        deleteDisposable.dispose()
    }

    /**
     * Cancels any delete still in flight before starting a new one. The list must already be
     * loaded, or the !! throws. On completion the success message is posted before the delete
     * event.
     */
    fun deleteBucketList() {
        deleteDisposable.dispose()
        deleteDisposable = bucketListRepository.deleteBucketList(bucketList.value!!.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    _intEvent.value = Event(R.string.an_error_occurred)
                },
                onComplete = {
                    _intEvent.value = Event(R.string.list_successfully_deleted)
                    _deleteEvent.value = Event(Unit)
                }
            )
    }
}
