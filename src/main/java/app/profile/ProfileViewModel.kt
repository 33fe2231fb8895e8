/*
 * Exposes the signed-in user, an avatar URL and avatar upload progress to the UI as LiveData. On
 * creation it loads the current user once on the io scheduler and posts it to me on the main
 * thread. uploadAvatar patches the profile and reports loading, success or error through state,
 * which holds the latest value, and also through events. The work is tracked in two disposables,
 * and onCleared releases both.
 */
package app.profile

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.auth.repo.UserApi
import app.gohere.content.PatchOwnProfile
import app.gohere.content.User
import app.livedata.SingleLiveEvent
import app.resource.Resource
import app.social.OwnProfileRepository
import app.util.ignoreElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ProfileViewModel(
    userRepository: UserApi,
    private val ownProfileRepo: OwnProfileRepository,
    private val contentResolver: ContentResolver
) : ViewModel() {
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Starts disposed so that the first uploadAvatar call passes its guard. It is kept apart from
     * disposables because it is reassigned for each upload.
     */
    private var uploadDisposable: Disposable = Disposables.disposed()

    private val mutableMe: MutableLiveData<User> = MutableLiveData()

    val me: LiveData<User> = mutableMe

    private val mutableState = MutableLiveData<Resource<Unit>>()
    val state: LiveData<Resource<Unit>> = mutableState

    private val eventSubject = SingleLiveEvent<Resource<Unit>>()
    val events: LiveData<Resource<Unit>> = eventSubject

    private val mutableAvatarUrl: MutableLiveData<String> = MutableLiveData()
    val avatarUrl: LiveData<String>
        get() = mutableAvatarUrl

    /**
     * Only success is handled, so if loading fails, me keeps no value.
     */
    init {
        disposables.add(
            userRepository
                .loadCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onSuccess = {
                        mutableMe.setValue(it)
                    }
                )
        )
    }

    override fun onCleared() {
        // Both holders are disposed so that no callback writes to LiveData after the ViewModel is
        // gone.
        disposables.dispose()
        uploadDisposable.dispose()
        super.onCleared()
    }

    fun setAvatarUrl(url: String?) {
        // A null URL is ignored, so the previously set URL stays visible.
        if (url != null) {
            mutableAvatarUrl.setValue(url)
        }
    }

    fun uploadAvatar(avatar: String) {
        // Only start an upload when the previous one has finished
        if (uploadDisposable.isDisposed) {
            // state switches to loading on the main thread before the request is subscribed.
            mutableState.setValue(Resource.loadingEmpty())
            // The patch result is reduced to completion, so only success or failure reach the
            // callbacks, which run on the main thread as setValue requires. A call made while an
            // upload is still running is dropped, not queued.
            uploadDisposable =
                ownProfileRepo
                    .patchProfile(
                        PatchOwnProfile(
                            contentResolver = contentResolver,
                            avatarUri = avatar
                        )
                    )
                    .ignoreElement()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = {
                            mutableState.setValue(Resource.error(it))
                            eventSubject.setValue(Resource.error(it))
                        },
                        onComplete = {
                            mutableState.setValue(Resource.successEmpty())
                            eventSubject.setValue(Resource.successEmpty())
                        }
                    )
        }
    }
}
