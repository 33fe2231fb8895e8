/*
 * Turns a stream of query strings into place search results and, when enabled, search-history
 * suggestions, using RxJava and publishing through LiveData on the main thread. search pushes into
 * a query subject that is debounced and de-duplicated, then combined with a retry subject. Each
 * combination starts a repository lookup and cancels any lookup still in flight. The same query
 * stream separately drives the history suggestions. onPlaceSelected imports a place and posts the
 * outcome as an event, and onCleared disposes all subscriptions.
 */
package placesearch

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.PlaceRepository
import app.errors.AuthException
import app.gohere.content.ExternalPlace
import app.gohere.content.Place
import app.gohere.tanzania.R
import app.resource.Resource
import common.Event
import geo.LatLng2
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class PlaceSearchViewModel2(
    private val searchLocation: LatLng2,
    private val suggestionsEnabled: Boolean,
    private val openOnly: Boolean,
    private val placeRepository: PlaceRepository
) : ViewModel() {

    private val searchDisposables = CompositeDisposable()
    private val suggestionDisposables = CompositeDisposable()
    private var selectDisposables = CompositeDisposable()

    /**
     * Has no initial value, so nothing is searched until search is first called.
     */
    private val queryRelay = BehaviorSubject.create<String>()
    /**
     * Seeded with Unit so combineLatest can emit as soon as the first query arrives. Each retry
     * re-emits the pair with the last query, which bypasses distinctUntilChanged.
     */
    private val retryRelay = BehaviorSubject.createDefault(Unit)

    private val _results = MutableLiveData<Resource<List<ExternalPlace>>>()
    private val _suggestions = MutableLiveData<List<SearchItem>>()
    private val _events = MutableLiveData<Event<Resource<Place>>>()

    val results: LiveData<Resource<List<ExternalPlace>>> get() = _results
    val suggestions: LiveData<List<SearchItem>> get() = _suggestions
    val events: LiveData<Event<Resource<Place>>> get() = _events

    init {
        setupPipeline()
    }

    private fun setupPipeline() {
        val retry = retryRelay.hide()
        // This stream is cold and is subscribed by both pipelines, so each runs its own delay and
        // de-duplication on the shared subject.
        val query = queryRelay.hide()
            .switchMap { debouncedQuery(it) }
            .distinctUntilChanged()

        // switchMap drops the previous search when a new query or retry arrives, so only the
        // newest lookup reaches _results.
        searchDisposables += Observables.combineLatest(query, retry)
            .subscribeOn(Schedulers.io())
            .switchMap { (query, _) ->
                searchPlaces(query)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { resource -> _results.value = resource })

        if (suggestionsEnabled) {
            suggestionDisposables += query.subscribeOn(Schedulers.io())
                .switchMap { query ->
                    emptyQueryPlaces(query)
                }
                .map { suggestions ->
                    buildSuggestions(suggestions)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { suggestions -> _suggestions.value = suggestions })
        }
    }

    /**
     * Only blank queries wait 300 ms, and the upstream switchMap lets a later query cancel them.
     * Example: "" then "cafe" 100 ms later emits only "cafe".
     */
    private fun debouncedQuery(query: String): ObservableSource<String> {
        var debounceTime = 0L
        if (query.isBlank()) {
            debounceTime = 300L
        }
        return Observable.just(query)
            .delay(debounceTime, TimeUnit.MILLISECONDS)
    }

    private fun searchPlaces(query: String): ObservableSource<Resource<List<ExternalPlace>>> {
        return when {
            // Blank queries clear the list at once without a request.
            query.isBlank() -> Observable.just(Resource.success(emptyList()))
            // Queries of 1–2 trimmed characters emit an empty result, so no loading state is
            // left showing.
            query.trim().length < 3 -> Observable.just(Resource.success(emptyList())) // too small a word
            else -> {
                // The repository gets the trimmed text. Errors become an error Resource inside the
                // switchMap, so the outer pipeline keeps running for later queries, and a loading
                // state is emitted first.
                placeRepository.getAutocompletePlaces(query.trim(), searchLocation)
                    .subscribeOn(Schedulers.io())
                    .toObservable()
                    .map {
                        filterOpenPlaces(it)
                    }
                    .onErrorReturn {
                        toErrorResult(it)
                    }
                    .startWith(Resource.loadingEmpty())
            }
        }
    }

    private fun filterOpenPlaces(externalPlaces: List<ExternalPlace>): Resource<List<ExternalPlace>> {
        var shownPlaces = externalPlaces
        if (openOnly) {
            shownPlaces = shownPlaces.filter { it.hasCategory }
        }
        // An empty list, before or after filtering, is reported as AuthException, which the
        // fragment shows as no results without retry.
        return if (shownPlaces.isNotEmpty())
            Resource.success(shownPlaces)
        else
            Resource.error(AuthException())
    }

    private fun toErrorResult(it: Throwable): Resource<List<ExternalPlace>> {
        return Resource.error(it)
    }

    private fun emptyQueryPlaces(query: String): Observable<List<String>> {
        return when {
            // Uses isEmpty rather than isBlank, so a query of spaces shows no history while
            // searchPlaces treats it as blank. A failed history load yields an empty list, so the
            // suggestions just disappear.
            query.isEmpty() -> {
                placeRepository.getSearchHistory()
                    .toObservable()
                    .onErrorReturnItem(emptyList())
            }
            else -> // suggestion is only for empty queries
                Observable.just(emptyList())
        }
    }

    private fun buildSuggestions(historyList: List<String>): List<SearchItem> {
        // Example: ["a", "b"] gives a header plus two history rows, and an empty history gives no
        // header.
        return if (historyList.isNotEmpty()) {
            listOf(SearchItem.Header(R.string.search_history)) +
                    historyList.map {
                        SearchItem.History(it)
                    }
        } else {
            emptyList()
        }
    }

    fun onPlaceSelected(place: ExternalPlace) {
        // Cancels work from an earlier selection so only the latest one posts an event.
        selectDisposables.clear()

        if (suggestionsEnabled) {
            // History is written only when suggestions are on. A failure is only logged and does
            // not affect the import below.
            selectDisposables += placeRepository.addSearchHistory(place.title)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { Log.w("PlaceSearchViewModel", it) })
        }

        // Success and failure both reach the UI through _events.
        selectDisposables += placeRepository.importExternalPlace(place)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { _events.value = Event(Resource.error(it)) },
                onSuccess = { _events.value = Event(Resource.success(it)) }
            )
    }

    fun search(query: String) {
        queryRelay.onNext(query)
    }

    fun retry() {
        retryRelay.onNext(Unit)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops pending searches and imports from writing to LiveData once the view
        // model is gone.
        searchDisposables.clear()
        suggestionDisposables.clear()
        selectDisposables.clear()
    }
}
