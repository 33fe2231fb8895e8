/*
 * Drives a paged review screen: the constructor picks a review stream by profile mode, and each
 * page of reviews is paired with the user's bucket lists so every item carries a flag for whether
 * its place is on one. Both streams are subscribed on the io scheduler and delivered on the main
 * thread into LiveData. The screen reports paging load states back through updateLoadState, which
 * turns them into an ActionStatus, and deleteReview reports its outcome as a one-shot Event.
 */
package reviews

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
import app.auth.repo.BucketListApi2
import app.auth.repo.ReviewApi2
import app.errors.AuthException
import common.Event
import app.gohere.content.BucketListInfo
import app.gohere.content.ProfileState
import app.gohere.content.Review
import ui.reviews.user.UserReviewItem
import app.resource.ActionStatus
import app.resource.ResourceStatus
import app.util.combineLatest
import app.util.containsPlaceId
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ReviewsViewModel(
    profileMode: ProfileState,
    private val reviewRepository: ReviewApi2,
    private val bucketListRepository: BucketListApi2
) : ViewModel() {

    private val bucketLists = MutableLiveData<List<BucketListInfo>>()
    private val pagingReviews = MutableLiveData<PagingData<Review>>()
    /**
     * Each pair from the combined source is turned into a page of UserReviewItem by
     * ReviewPageMapper.
     */
    private val reviewsLiveData = Transformations.map(
        pagingReviews.combineLatest(bucketLists),
        ReviewPageMapper()
    )

    private val loadStateInput = MutableLiveData<ActionStatus>()
    private val loadStateLiveData: LiveData<ActionStatus> = loadStateInput

    private val eventInput = MutableLiveData<Event<ResourceStatus>>()
    val events: LiveData<Event<ResourceStatus>> = eventInput

    private val disposables = CompositeDisposable()
    /**
     * Starts already disposed so it always holds a valid handle; it is kept apart from disposables
     * and disposed on its own in onCleared.
     */
    private var reviewsJob: Disposable = Disposables.disposed()

    init {
        val reviewsFlowable: Flowable<PagingData<Review>> = when (profileMode) {
            is ProfileState.UserProfile -> {
                reviewRepository.getReviewsByUser(profileMode.userId)
            }
            ProfileState.Guest -> {
                reviewRepository.getReviews()
            }
            ProfileState.NoProfile -> {
                // NoProfile has no review source; error throws IllegalStateException, so
                // construction fails.
                error("This VM shouldn't be created with this ProfileMode")
            }
        }

        // cachedIn keeps loaded pages in viewModelScope so a new observer gets them without
        // reloading; results are set on the main thread because LiveData.value must be set there.
        reviewsJob = reviewsFlowable
            .cachedIn(viewModelScope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                pagingReviews.value = it
            })
        loadBucketLists()
    }

    private fun loadBucketLists() {
        bucketListRepository
            .getBucketLists()
            .onErrorReturnItem(emptyList())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { userLists -> bucketLists.value = userLists })
            .addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Both subscriptions end here so no callback writes LiveData after the ViewModel is gone.
        reviewsJob.dispose()
        disposables.clear()
    }

    fun reviews(): LiveData<PagingData<UserReviewItem>> = reviewsLiveData
    fun loadState(): LiveData<ActionStatus> = loadStateLiveData

    /**
     * Reports only the outcome as an Event; this method does not refresh the paged list.
     */
    fun deleteReview(review: Review) {
        reviewRepository.deleteReview(review.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    eventInput.value = Event(ResourceStatus.Error(it))
                },
                onComplete = {
                    eventInput.value = Event(ResourceStatus.Success)
                }
            )
            .addTo(disposables)
    }

    fun updateLoadState(
        loadState: CombinedLoadStates,
        itemCount: Int
    ) {
        // Branch order matters: a Loading refresh with items already shown becomes Saving before
        // the plain Loading case gives Idle. Example: refresh NotLoading, append at end of
        // pagination and itemCount 0 gives ActionError wrapping AuthException; refresh NotLoading
        // with 5 items falls through to Saved.
        val status = when {
            loadState.source.refresh is LoadState.NotLoading
                    && loadState.append.endOfPaginationReached
                    && itemCount < 1 -> {
                ActionStatus.ActionError(AuthException())
            }
            loadState.source.refresh is LoadState.Loading && itemCount > 0 -> {
                ActionStatus.Saving
            }
            loadState.source.refresh is LoadState.Loading -> {
                ActionStatus.Idle
            }
            loadState.source.refresh is LoadState.Error -> {
                val state = loadState.source.refresh as LoadState.Error
                ActionStatus.ActionError(state.error)
            }
            else -> {
                ActionStatus.Saved
            }
        }
        loadStateInput.value = status
    }

    private class ReviewPageMapper : Function<Pair<PagingData<Review>, List<BucketListInfo>>, PagingData<UserReviewItem>> {
        override fun apply(input: Pair<PagingData<Review>, List<BucketListInfo>>): PagingData<UserReviewItem> {
            val pagedReviews = input.first
            val lists = input.second

            // Builds one ReviewBucketMapper per combined value and maps each review of the page
            // through it.
            return pagedReviews.map(ReviewBucketMapper(lists)::invoke)
        }
    }

    private class ReviewBucketMapper(private val bucketLists: List<BucketListInfo>) {
        fun invoke(review: Review): UserReviewItem {
            val isPlacePartOfBucketList = bucketLists.containsPlaceId(review.place.id)
            return UserReviewItem(
                review,
                isPlacePartOfBucketList
            )
        }
    }
}
