/*
 * Drives the home screen. Its init starts two Rx streams on the io scheduler, both held in one
 * CompositeDisposable that onCleared disposes. One refreshes friend requests whenever the observed
 * user id is present. The other turns stored deep links into bucket-list navigation. handleIntent
 * maps launch-intent extras to Intent2 values. Both navigation and message results go out as
 * Event-wrapped LiveData, with results delivered on the main thread.
 */
package app.home

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.repo.ImageCaptureApi
import app.auth.repo.UserApi
import app.gohere.content.Destination
import app.gohere.tanzania.R
import app.option.Option
import app.share.AuthRedirect
import app.share.DeepLinkResolver
import app.social.FriendsRepository
import common.Event
import common.IntentParser
import intent.Intent2
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

class HomeViewModel(
    private val userRepository: UserApi,
    private val friendRequestsRepo: FriendsRepository,
    private val deepLinkRepository: ImageCaptureApi,
) : ViewModel() {
    private val navigationEvents = MutableLiveData<Event<Intent2>>()
    val navigation: LiveData<Event<Intent2>> = navigationEvents
    private val messageEvents = MutableLiveData<Event<Int>>()
    val messages: LiveData<Event<Int>> = messageEvents
    /**
     * Holds the user and deep-link subscriptions started in init.
     */
    private val disposables = CompositeDisposable()

    /**
     * Both streams start as soon as the ViewModel is created.
     */
    init {
        subscribeToUser()
        observeDeepLinks()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    private fun handleDeepLink(uri: Uri) {
        viewModelScope.launch {
            // Any exception from resolving the uri becomes the open_list_failed message. On
            // success, it navigates to the list with the login state read at that moment.
            runCatching { DeepLinkResolver.getListIdFromUri(uri) }
                .onFailure { messageEvents.value = Event(R.string.open_list_failed) }
                .onSuccess {
                    navigationEvents.value =
                        Event(
                            Intent2.BucketListIntent(
                                bucketListId = it,
                                isLoggedIn = userRepository.isLoggedIn()
                            ))
                }
        }
    }

    private fun subscribeToUser() {
        userRepository.observeUserId()
            .flatMapCompletable {
                resolveFriendRequests(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
            .addTo(disposables)
    }

    private fun resolveFriendRequests(optionalUserId: Option<String>): Completable =
        if (optionalUserId.value != null)
            /**
             * onErrorComplete swallows a failed refresh so it does not terminate the user-id
             * stream. A null id completes at once.
             */
            friendRequestsRepo.refreshFriendRequests().onErrorComplete()
        else
            Completable.complete()

    private fun observeDeepLinks() {
        // Home destinations are dropped. Every other destination passes, but only DeepLink
        // triggers handling below.
        deepLinkRepository.deepLinks()
            .filter { it.isActionable() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The stored deep link is cleared in the repository before the link is handled.
                it.clearDeepLink()
            }.subscribeBy(
                onNext = {
                    if (it is Destination.DeepLink)
                        handleDeepLink(it.uri)
                },
            )
            .addTo(disposables)
    }

    /**
     * Only Home is excluded.
     */
    private fun Destination.isActionable():Boolean=
        this !is Destination.Home



    /**
     * Only DeepLink destinations clear the repository; others leave it untouched.
     */
    private fun Destination.clearDeepLink() {
        if (this is Destination.DeepLink)  deepLinkRepository.clear()
    }



    fun handleIntent(intent: Intent?) {
        // A null intent or one without extras produces no event.
        val extras = intent?.extras ?: return
        // An auth redirect takes priority and emits Intent2.Empty instead of reading review or
        // list extras.
        if (AuthRedirect.isRedirect(extras)) {
            navigationEvents.value =
                Event(
                    Intent2.Empty
                )
        } else {
            // A review is checked before a bucket-list id. An intent with neither emits nothing.
            when {
                IntentParser.hasReview(intent) -> {
                    navigationEvents.value =
                        Event(
                            Intent2.ReviewIntent(
                                review = IntentParser.getReview(intent)!!
                            )
                        )
                }

                IntentParser.hasBucketListId(intent) -> {
                    navigationEvents.value =
                        Event(
                            Intent2.BucketListIntent(
                                bucketListId = IntentParser.getBucketListId(intent)!!,
                                isLoggedIn = userRepository.isLoggedIn()
                            )
                        )
                }
            }
        }
    }

    /**
     * Reads the login state from the user repository on each call.
     */
    fun isLoggedIn(): Boolean = userRepository.isLoggedIn()
}
