/*
 * Turns an incoming Intent into a one-shot ScreenAction, or into a loaded Review. Construction
 * starts a bootstrap sync, and its completion feeds the refreshTrigger that deepLinks is combined
 * with. Users not yet onboarded get the link stored and a Back action. For other users the URI is
 * resolved inside viewModelScope and passed to handleDeepLink. Every Rx subscription shares one
 * CompositeDisposable, which onCleared disposes.
 */
package ui.deeplink

import app.actions.ScreenAction
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import common.Event
import common.LocationSharing
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import links.AppCompatDeepLinkBuilder
import app.gohere.content.Review
import app.auth.repo.Cancellable
import app.auth.repo.ImageCaptureApi
import app.auth.repo.ReviewApi2
import app.auth.repo.UserApi
import app.share.DeepLinkResolver
import app.util.combineLatest
import app.util.isListUri
import app.util.matchUriType

class DeepLinkViewModel(
        private val userRepository: UserApi,
        private val reviewRepository: ReviewApi2,
        private val bootstrapRepository: Cancellable,
        private val deepLinkRepository: ImageCaptureApi
) : ViewModel() {

    /**
     * Holds the bootstrap and review subscriptions so onCleared can cancel any still in flight.
     */
    private val disposables = CompositeDisposable()

    private val reviewData = MutableLiveData<Review>()
    val review: LiveData<Review> = reviewData
    private val reviewErrorData = MutableLiveData<Throwable>()
    val reviewError: LiveData<Throwable> = reviewErrorData

    private val bootstrapErrorData = MutableLiveData<Throwable>()
    val bootstrapError: LiveData<Throwable> = bootstrapErrorData
    /**
     * Set only when the bootstrap sync completes and never exposed; its only use is as the second
     * input of deepLinks.
     */
    private val refreshTrigger = MutableLiveData<Event<Unit>>()

    private val messageData = MutableLiveData<String>()
    val messages: LiveData<String> = messageData

    private val deepLinkResultData = MutableLiveData<Event<ScreenAction>>()
    /**
     * The trigger's value is dropped after combining, so subscribers receive only the deep-link
     * event.
     */
    val deepLinks: LiveData<Event<ScreenAction>> =
            deepLinkResultData.combineLatest(refreshTrigger).map { (deepLinkEvent, _) -> deepLinkEvent }

    init {
        loadBootstrap()
    }

    /**
     * The sync runs on the io scheduler and delivers on the main thread, so setValue is safe in
     * both callbacks. A failure goes to bootstrapError and leaves refreshTrigger unset.
     */
    private fun loadBootstrap() {
        disposables += bootstrapRepository.sync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = bootstrapErrorData::setValue,
                        onComplete = {
                            refreshTrigger.value = Event(Unit)
                        }
                )
    }

    /**
     * Falls back to Refresh whenever the URI is null, unmatched, or lacks a usable id. For
     * example, a list URI with an empty list parameter yields Refresh, while list=abc yields
     * SharedBucketList("abc").
     */
    private fun handleDeepLink(uri: Uri?) {
        val screenAction = when {
            uri == null -> {
                Log.e(TAG, "deeplink uri was null")
                ScreenAction.Refresh
            }
            uri.isListUri() -> {
                uri.getQueryParameter("list")?.let { listId ->
                    if (listId.isEmpty()) {
                        ScreenAction.Refresh
                    } else {
                        ScreenAction.SharedBucketList(listId)
                    }
                } ?: ScreenAction.Refresh
            }
            // 1: review link, 2: add review, 3 and 4: retry
            else -> when (uri.matchUriType()) {
                1 -> uri.lastPathSegment?.let { reviewId ->
                    if (reviewId.isEmpty()) {
                        ScreenAction.Refresh
                    } else {
                        loadReview(reviewId)
                        // Returns early, so no ScreenAction is posted; the outcome arrives later
                        // through review or reviewError.
                        return
                    }
                } ?: ScreenAction.Refresh
                2 -> {
                    ScreenAction.AddReview(isSignedIn())
                }
                3, 4 -> {
                    ScreenAction.Retry
                }
                else -> {
                    Log.e(TAG, "Couldn't match deeplink uri $uri")
                    ScreenAction.Refresh
                }
            }
        }

        deepLinkResultData.value = Event(screenAction)
    }

    private fun loadReview(reviewId: String) {
        // requireNotNull turns a null review into an IllegalArgumentException, so it reaches the
        // onError branch rather than review.
        disposables += reviewRepository.getReview(reviewId).map { requireNotNull(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            Log.e(TAG, "get review failed", it)
                            reviewErrorData.value = it
                        },
                        onSuccess = reviewData::setValue
                )
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun handleIntent(intent: Intent) {
        // Posts Back at once, and the stored link is the only record of the deep link. A null
        // intent.data stores nothing.
        if (!userRepository.isOnboarded()) {
            intent.data?.let(deepLinkRepository::storeDeepLink)
            deepLinkResultData.value = Event(
                    ScreenAction.Back
            )
        } else {
            // viewModelScope runs on the main dispatcher, so handleDeepLink may set LiveData
            // values directly.
            viewModelScope.launch(block = {
                val uri = if (!LocationSharing.needsResolving(intent)) {
                    // A target URI from the builder takes precedence; the intent's own data is
                    // used only when the builder returns none.
                    AppCompatDeepLinkBuilder.getTargetUri(intent) ?: intent.data
                } else {
                    DeepLinkResolver.getDeepLinkUri(intent)
                }
                handleDeepLink(uri)
            })
        }
    }

    fun isSignedIn(): Boolean = userRepository.isLoggedIn()

    companion object {
        private val TAG = DeepLinkViewModel::class.java.simpleName
    }
}
