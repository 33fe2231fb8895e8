/*
 * Exposes the repository's bucket lists to observers as a Resource that moves from loading to
 * success or error, fetching once on construction and again on each later call to loadBucketLists.
 * The single disposable holds the one live subscription: it is replaced on each load and disposed
 * when the view model is cleared, so results from a superseded or cleared load never reach the
 * LiveData.
 */
package app.bucketlist3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.BucketListApi2
import app.errors.AuthException
import app.resource.Resource
import listitems.BucketListItem
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

open class BucketListViewModel(protected val bucketListRepository: BucketListApi2) : ViewModel() {
    protected val mutableBucketLists = MutableLiveData<Resource<List<BucketListItem>>>()
    open val bucketLists2: LiveData<Resource<List<BucketListItem>>> = mutableBucketLists
    /**
     * Starts already disposed so the first load can dispose it without a null check.
     */
    protected var disposable: Disposable = Disposables.disposed()

    override fun onCleared() {
        disposable.dispose()
    }

    init {
        loadBucketLists()
    }

    open fun loadBucketLists() {
        // Read before the loading value replaces it, so that the loading and error states can
        // carry the previous data.
        val cachedBucketLists = mutableBucketLists.value?.data
        disposable.dispose()
        mutableBucketLists.setValue(Resource.loading(cachedBucketLists))
        disposable = bucketListRepository.getBucketLists()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { bucketListInfoList ->
                // An empty result is reported as an error that keeps the cached lists
                mutableBucketLists.setValue(if (bucketListInfoList.isNotEmpty()) Resource.success(bucketListInfoList.map { BucketListItem(it, false) }) else Resource.error(AuthException(), cachedBucketLists))
            }, onError = {
                mutableBucketLists.setValue(Resource.error(it, cachedBucketLists))
            })
    }
}
