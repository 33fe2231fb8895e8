/*
 * Checks a list name, then sends either a rename or a create request and publishes loading, error
 * or success, with the list's id, through state. nameMissing is updated on every save call, so the
 * dialog can show or clear its field error. Only one request is kept at a time: a new save
 * disposes the previous subscription, and onCleared disposes the last one.
 */
package app.bucketlist2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.BucketListApi2
import app.resource.Resource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Names a new bucket list, or renames the list with bucketListId; the state carries the list's id
 * once saved. A blank name is refused before anything is sent.
 */
class CreateBucketListViewModel(
    private val bucketListId: String?,
    private val api: BucketListApi2
) : ViewModel() {

    private val mutableState = MutableLiveData<Resource<String>>()
    val state: LiveData<Resource<String>> = mutableState

    private val mutableNameMissing = MutableLiveData<Boolean>(false)
    val nameMissing: LiveData<Boolean> = mutableNameMissing

    /**
     * Starts out disposed, so the first save and onCleared can dispose it without a null check.
     */
    private var disposable: Disposable = Disposables.disposed()

    val isRename: Boolean get() = bucketListId != null

    fun save(name: String) {
        val trimmed = name.trim()
        mutableNameMissing.value = trimmed.isEmpty()
        if (trimmed.isEmpty()) return

        mutableState.value = Resource.loadingEmpty()
        disposable.dispose()
        // A rename returns no value, so the known id is added after it. Both branches then give a
        // Single of the list's id.
        disposable = (bucketListId?.let { id -> api.renameBucketList(id, trimmed).andThen(Single.just(id)) }
            ?: api.addBucketList(trimmed, emptyList()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { mutableState.value = Resource.error(it) },
                onSuccess = { mutableState.value = Resource.success(it) }
            )
    }

    override fun onCleared() {
        disposable.dispose()
        super.onCleared()
    }
}
