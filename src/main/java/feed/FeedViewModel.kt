/*
 * Holds the feed screen's paged items and load status, and reloads the feed each time the observed
 * user id changes. On construction it subscribes to the user id stream and to the bucket lists.
 * Each user update replaces the feed subscription, and every page stream it emits is written into
 * feedData. feedPages pairs feedData with bucketLists through combineLatest, so review items get a
 * bookmark flag based on the saved places. The view passes paging load states back through
 * updateLoadState, which turns them into the ActionStatus exposed as state.
 */
package feed

import app.analytics.AnalyticsTracker
import app.analytics.MixpanelAnalytics
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.map
import androidx.paging.rxjava2.cachedIn
import app.errors.AuthException
import app.feed.FeedItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.gohere.content.Advertorial
import app.gohere.content.BucketListInfo
import app.auth.repo.BucketListApi2
import app.auth.repo.SessionApi
import app.auth.repo.UserApi
import app.resource.ActionStatus
import app.util.combineLatest
import app.util.containsPlaceId

class FeedViewModel(
    private val feedRepository: SessionApi,
    private val userRepository: UserApi,
    private val analyticsTracker: AnalyticsTracker,
    private val bucketListRepository: BucketListApi2
) : ViewModel() {

    /**
     * Holds the long-lived user and bucket-list subscriptions, which are cleared in onCleared.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts as an already-disposed handle, so the first loadFeed can dispose it without a null
     * check. It is kept out of disposables because each reload swaps it for a new one.
     */
    private var currentJob = Disposables.disposed()

    private val userId = MutableLiveData<String?>()

    private val bucketLists = MutableLiveData<List<BucketListInfo>>()
    private val feedData = MutableLiveData<PagingData<FeedItem>>()

    /**
     * Produces one mapped page set from each pair that combineLatest emits, so a change to either
     * input re-applies the bookmark flags.
     */
    val feedPages: LiveData<PagingData<FeedItem>> =
        Transformations.map(feedData.combineLatest(bucketLists), FeedDataMapper())

    private val mutableState = MutableLiveData<ActionStatus>()
    val state: LiveData<ActionStatus> = mutableState

    init {
        Transformations.map(userId, UserLoggedInMapper())
        observeUser()
        loadBucketLists()
    }

    /**
     * The feed job has to be released on its own because currentJob is never added to disposables.
     */
    override fun onCleared() {
        disposables.clear()
        currentJob.dispose()
        super.onCleared()
    }

    fun getUserId(): LiveData<String?> = userId

    fun trackAdvertorialClick(advertorial: Advertorial) {
        advertorial.actionUrl?.let { url ->
            analyticsTracker.logEvent(
                MixpanelAnalytics.AnalyticsEvent.AdvertorialCtaEvent(
                    slug = advertorial.slug,
                    target = url
                )
            )
        }
    }

    /**
     * Turns the refresh state of the source and the adapter's item count into one ActionStatus.
     */
    fun updateLoadState(loadState: CombinedLoadStates, itemCount: Int) {
        val refreshState = loadState.source.refresh
        val isLoading = refreshState is LoadState.Loading
        val hasItems = itemCount > 0
        // A finished load that produced no items is reported as an error
        val hasAuthError = refreshState is LoadState.NotLoading &&
                loadState.append.endOfPaginationReached &&
                itemCount < 1

        // The branches are checked in order, so a loading refresh takes priority over any error.
        // For example, Loading with 12 items gives Saving, Loading with 0 items gives Idle, and
        // NotLoading at the end of pagination with 0 items gives an ActionError that wraps
        // AuthException.
        val status = when {
            isLoading && hasItems -> ActionStatus.Saving
            isLoading -> ActionStatus.Idle
            hasAuthError -> ActionStatus.ActionError(AuthException())
            refreshState is LoadState.Error -> ActionStatus.ActionError(refreshState.error)
            else -> ActionStatus.Saved
        }
        mutableState.value = status
    }

    private fun loadFeed(forceRefresh: Boolean) {
        // Disposing the previous job first means only the newest feed stream can write to
        // feedData.
        currentJob.dispose()
        // cachedIn keeps the loaded pages cached in viewModelScope, so they are released when the
        // ViewModel is cleared.
        currentJob = feedRepository.getFeed(forceRefresh)
            .cachedIn(viewModelScope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                feedData.value = it
            }
    }

    private fun loadBucketLists() {
        // If the fetch fails, it becomes an empty list, and every review is then marked as not
        // bookmarked.
        bucketListRepository.getBucketLists()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(emptyList())
            .subscribeBy {
                bucketLists.value = it
            }
            .addTo(disposables)
    }

    private fun observeUser() {
        userRepository.observeUserId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { optional ->
                userId.value = optional.value
                // The feed is reloaded on every user update, flagged by whether a user is present
                loadFeed(optional.value != null)
            }
            .addTo(disposables)
    }

    /**
     * Rebuilds each Review item with copy, setting isBookmarked from whether the bucket lists
     * contain the review's place id. Every other item type passes through unchanged.
     */
    private class FeedDataMapper :
        Function<Pair<PagingData<FeedItem>, List<BucketListInfo>>, PagingData<FeedItem>> {
        override fun apply(
            input: Pair<PagingData<FeedItem>, List<BucketListInfo>>
        ): PagingData<FeedItem> {
            val (pagedData, buckets) = input
            return pagedData.map { item ->
                if (item is FeedItem.Review) {
                    item.copy(
                        isBookmarked = buckets.containsPlaceId(item.review.place.id)
                    )
                } else {
                    item
                }
            }
        }
    }

    private class UserLoggedInMapper : Function<String?, Boolean> {
        override fun apply(input: String?): Boolean = input != null
    }
}
