package app.profile

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.i0_2
import app.auth.repo.UserApi
import app.gohere.content.PatchOwnProfile
import app.gohere.content.User
import app.lifecycle.SingleLiveEvent
import app.resource.Resource
import app.social.OwnProfileRepository
import qd.b
import qd.d
import qd.m
import vc.a_2
import vc.b_2
import vc.c_2

class ProfileViewModel(
    userRepository: UserApi,
    private val ownProfileRepo: OwnProfileRepository,
    private val contentResolver: ContentResolver
) : ViewModel() {
    private val disposables: a_2 = a_2()
    /**
     * Starts as an already-disposed handle, so the first uploadAvatar call passes its guard.
     */
    private var uploadDisposable: b_2 = c_2.a()

    private val mutableMe: i0_2<User> = i0_2()

    val me: LiveData<User> = mutableMe

    private val mutableState = i0_2<Resource>()
    val state: LiveData<Resource> = mutableState

    private val eventSubject = SingleLiveEvent<Resource>()
    val events: LiveData<Resource> = eventSubject

    private val mutableAvatarUrl: i0_2<String> = i0_2()
    val avatarUrl: LiveData<String>
        get() = mutableAvatarUrl

    /**
     * The user is loaded once, on a background scheduler, and delivered on the main thread.
     */
    init {
        disposables.b(
            userRepository
                .b()
                .A(rd.a_2.b())
                .v(uc.a_2.a())
                .m(
                    onSuccess = {
                        mutableMe.n(it)
                    }
                )
        )
    }

    /**
     * The upload is held apart from the composite, so it must be disposed here on its own.
     */
    override fun onCleared() {
        disposables.d()
        uploadDisposable.f()
        super.onCleared()
    }

    /**
     * A null url keeps the last value instead of clearing it.
     */
    fun setAvatarUrl(url: String?) {
        if (url != null) {
            mutableAvatarUrl.n(url)
        }
    }

    fun uploadAvatar(avatar: String) {
        // Only start an upload when the previous one has finished
        if (uploadDisposable.k()) {
            // State is kept for observers to read, while events fire once per result, so a toast
            // is not shown again after rotation.
            mutableState.n(Resource.loadingEmpty())
            // Replacing the handle is what blocks parallel uploads until this one ends or is
            // disposed.
            uploadDisposable =
                ownProfileRepo
                    .patchProfile(
                        PatchOwnProfile(
                            contentResolver = contentResolver,
                            avatarUri = avatar
                        )
                    )
                    .x(rd.a_2.b())
                    .p(uc.a_2.a())
                    .d(
                        onError = {
                            mutableState.n(Resource.error(it))
                            eventSubject.n(Resource.error(it))
                        },
                        onSuccess = {
                            mutableState.n(Resource.successEmpty())
                            eventSubject.n(Resource.successEmpty())
                        }
                    )
        }
    }
}
