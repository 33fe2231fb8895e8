/*
 * Backs a place's review list. It loads paged reviews for one place, keeps a map of per-review
 * translation state, and merges the two through ReviewsMapper into the reviews LiveData the UI
 * observes. Translation requests run per review, and TranslateCallback writes their results into
 * translationsState, which remaps the current paging data. One-off toast and error events go out
 * wrapped in Event. All Rx subscriptions are disposed in onCleared.
 */
package reviews.place

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import app.auth.repo.ReviewApi2
import app.auth.repo.TranslationApi
import androidx.paging.rxjava2.cachedIn
import app.option.None
import common.Event
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import app.gohere.content.Review
import app.gohere.tanzania.R
import app.local.UserStore
import app.social.OwnProfileRepository
import app.util.combineLatest
import java.util.Locale

class PlaceReviewsViewModel(
    placeId: String,
    reviewsRepository: ReviewApi2,
    ownProfileRepository: OwnProfileRepository,
    private val translatorRepository: TranslationApi,
    userStore: UserStore
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds at most one translation request per review id. A finished request stays here until the
     * same review is translated again or the view model is cleared.
     */
    private val translationJobs = mutableMapOf<String, Disposable>()
    /**
     * Keyed by review id, with entries only for reviews the user has translated or toggled. It is
     * internal so TranslateCallback can replace it. Each write swaps in a new map, which makes
     * reviews recompute.
     */
    internal val translationsState = MutableLiveData<Map<String, ReviewItem>>(emptyMap())
    private val reviewsSource = MutableLiveData<PagingData<Review>>()
    /**
     * Recomputed whenever either source emits. ReviewsMapper receives the pair of the translation
     * map and the latest paging data.
     */
    val reviews = Transformations.map(translationsState.combineLatest(reviewsSource), ReviewsMapper())
    private val toastEvents = MutableLiveData<Event<Unit>>()
    val toasts get() = toastEvents as LiveData<Event<Unit>>
    /**
     * Carries the string resource id of the message to show.
     */
    private val errorEvents = MutableLiveData<Event<Int>>()
    val errorLiveData get() = errorEvents as LiveData<Event<Int>>

    /**
     * Every item from the own-profile stream posts a toast event, including the None substituted
     * on error.
     */
    init {
        val userSubject = MutableLiveData<Any>()
        val reviewsSubject = MutableLiveData<Any>()
        // The profile repository is RxJava 3; its stream joins the RxJava 2 chain here.
        Observable.fromPublisher(ownProfileRepository
                .refreshOwnProfile()
                .andThen(ownProfileRepository.observeOwnProfile())
                .toFlowable(BackpressureStrategy.LATEST))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(None)
                .subscribe { toastEvents.value = Event(Unit) }
                .addTo(compositeDisposable)
        // Only the item handler is given; the error and completion handlers keep their defaults
        reviewsRepository.getReviewsForPlace(placeId).cachedIn(viewModelScope)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { pagingData: PagingData<Review> -> reviewsSource.value = pagingData })
                    .addTo(compositeDisposable)
    }

    /**
     * Either toggles an already loaded translation or starts a new request. Example: a review
     * translated earlier has originalLanguage "en" and the device locale is en_US; both languages
     * are "en", so only isTranslationVisible flips.
     */
    fun translateReview(item: ReviewItem, systemLanguage: Locale) {
        // A matching translation is already loaded: only toggle its visibility
        if (item.textTranslation != null && systemLanguage.language == Locale(item.textTranslation.originalLanguage).language) {
            val newEntry = item.review.id to item.copy(isTranslationVisible = !item.isTranslationVisible)
            // Puts the review's entry into a new map. Assigning it makes the LiveData emit, so
            // reviews remaps with the flipped flag.
            translationsState.value = (translationsState.value ?: emptyMap()) + newEntry
            return
        }
        // Cancelling the earlier request for this review keeps an older, slower result from
        // overwriting a newer one.
        translationJobs[item.review.id]?.dispose()
        // Failure posts a generic error message. Success goes to TranslateCallback, which stores
        // the translation and flips visibility relative to the item state captured here.
        translationJobs[item.review.id] = translatorRepository.translate(item.review.id, systemLanguage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
            { _: Throwable -> errorEvents.value = Event(R.string.an_error_occurred) },
            TranslateCallback(item, this)
        )
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        // Translation jobs are kept outside compositeDisposable, so they must be disposed
        // separately.
        translationJobs.values.forEach { it.dispose() }
        super.onCleared()
    }
}
