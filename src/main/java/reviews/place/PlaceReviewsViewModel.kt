package reviews.place

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import app.auth.repo.ReviewApi2
import app.auth.repo.TranslationApi
import app.event.Event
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

    private val compositeDisposable = vc.a_2()
    private val translationJobs = mutableMapOf<String, vc.b_2>()
    /**
     * Starts as an empty map so the combined reviews stream has a value even before any
     * translation exists.
     */
    internal val translationsState = MutableLiveData<Map<String, ReviewItem>>(emptyMap())
    private val reviewsSource = MutableLiveData<PagingData<Review>>()
    /**
     * Emits again when either the page data or the translation state changes, so every toggle
     * remaps the current paging data.
     */
    val reviews = Transformations.map(translationsState.combineLatest(reviewsSource), ReviewsMapper())
    private val toastEvents = MutableLiveData<Event<Unit>>()
    val toasts get() = toastEvents as LiveData<Event<Unit>>
    private val errorEvents = MutableLiveData<Event<Int>>()
    val errorLiveData get() = errorEvents as LiveData<Event<Int>>

    init {
        val userSubject = MutableLiveData<Any>()
        val reviewsSubject = MutableLiveData<Any>()
        qd.a_2.a(
            ownProfileRepository
                .refreshOwnProfile()
                .d(ownProfileRepository.observeOwnProfile())
                .o0(rd.a_2.b())
                .Y(uc.a_2.a())
                .c0(k5.a_2.a)
                .k0 { toastEvents.value = Event(Unit) },
            compositeDisposable
        )
        // Only the item handler is given; the error and completion handlers keep their defaults
        qd.a_2.a(
            qd.e_2.j(
                i1.a_2.a(reviewsRepository.fetchReviews(placeId), viewModelScope)
                    .r(rd.a_2.b())
                    .h(uc.a_2.a()),
                null,
                null,
                { pagingData: PagingData<Review> -> reviewsSource.value = pagingData },
                3,
                null
            ),
            compositeDisposable
        )
    }

    /**
     * A translation whose source language equals the system language is only shown or hidden, with
     * no new request.
     */
    fun translateReview(item: ReviewItem, systemLanguage: Locale) {
        // A matching translation is already loaded: only toggle its visibility
        if (item.textTranslation != null && systemLanguage.language == Locale(item.textTranslation.originalLanguage).language) {
            val newEntry = item.review.id to item.copy(isTranslationVisible = !item.isTranslationVisible)
            translationsState.value = (translationsState.value ?: emptyMap()) + newEntry
            return
        }
        // Cancels an earlier request for the same review so that a late, outdated result does not
        // overwrite the state.
        translationJobs[item.review.id]?.f()
        translationJobs[item.review.id] = qd.e_2.h(
            translatorRepository.translate(item.review.id, systemLanguage)
                .A(rd.a_2.b())
                .v(uc.a_2.a()),
            { _: Throwable -> errorEvents.value = Event(R.string.an_error_occurred) },
            TranslateCallback(item, this)
        )
    }

    /**
     * Disposes the profile and review subscriptions, then any translation requests still in
     * flight.
     */
    override fun onCleared() {
        compositeDisposable.d()
        translationJobs.values.forEach { it.f() }
        super.onCleared()
    }
}
