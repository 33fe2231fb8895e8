/*
 * Drives a user search screen. Each new query first filters locally cached connections by name and
 * publishes up to three matches. It then asks the friends repository for remote matches and
 * publishes the merged, de-duplicated list. Every published list flows through a subject that is
 * combined with live connection statuses and the logged-in user id, so results are rebuilt
 * whenever any of the three changes. Only one search runs at a time: a new query, an empty query
 * or clearing the view model disposes the previous one.
 */
package app.friends4

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.gohere.content.User
import app.friends2.ConnectionStatuses
import app.friends2.ListState
import app.friends2.UserFriend
import app.local.UserStore
import app.option.Option
import app.social.FriendsRepository2
import common.Event
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class SearchViewModel(
    private val ownFriendsRepo: FriendsRepository2,
    private val userStore: UserStore
) : ViewModel() {
    
    private val _state = MutableLiveData<ListState>(ListState.Idle)
    private val _results = MutableLiveData<List<UserFriend>>()
    
    init {
        // Created and discarded; no field holds it
        MutableLiveData(Event(true))
    }
    
    private val _errors = MutableLiveData<Event<Throwable>>()
    
    private var query = ""
    
    /**
     * Subject holding the latest user list; both the cached stage and the remote stage of a search
     * push into it.
     */
    private val searchResults: PublishSubject<List<User>> = PublishSubject.create()
    
    private val disposables = CompositeDisposable()
    /**
     * Starts already disposed, so the first dispose call in runSearch or setQuery has nothing to
     * cancel.
     */
    private var searchDisposable = Disposables.disposed()
    
    val state: LiveData<ListState>
        get() = _state
    
    val results: LiveData<List<UserFriend>>
        get() = _results
    
    init {
        observeConnections()
    }
    
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        searchDisposable.dispose()
    }
    
    private fun mergeRemoteResults(
        cachedSearch: Single<List<User>>,
        query: String
    ): Single<List<User>> {
        // The remote search starts only after the cached filter succeeds, and it receives those
        // cached matches so they can lead the merged list.
        return cachedSearch.flatMap {
            searchRemote(query, it)
        }
    }
    
    private fun searchRemote(
        query: String,
        localResults: List<User>
    ): SingleSource<List<User>> {
        return ownFriendsRepo
            .searchFriends(query)
            .subscribeOn(Schedulers.io())
            .map { searchResults: List<User> ->
                dedupeFriends(localResults, searchResults)
            }
    }
    
    private fun dedupeFriends(
        localResults: List<User>,
        searchResults: List<User>
    ): List<User> {
        // Local results come first, so when the same stableId is in both lists the cached User is
        // kept; for example, local [A] and remote [B, A] give [A, B].
        val iterable = localResults + searchResults
        val set = HashSet<String>()
        val list = ArrayList<User>()
        for (o in iterable) {
            if (set.add(o.stableId)) {
                list.add(o)
            }
        }
        return list
    }
    
    private fun observeConnections() {
        // combineLatest emits only after all three sources have emitted at least once, so results
        // stay unset until the first search publishes a list.
        Observables.combineLatest(
            ownFriendsRepo.observeConnectionStatuses(),
            searchResults.hide(),
            userStore.observeUserId()
        )
            .subscribeOn(Schedulers.io())
            .map(::toSearchResults)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { results ->
                _results.value = results
            }.addTo(disposables)
    }
    
    private fun toSearchResults(
        statusesResultsAndUserId: Triple<Map<String, ConnectionStatuses>, List<User>, Option<String>>
    ): List<UserFriend> {
        val (ownConnectionStatuses, searchResults, loggedInUserId) = statusesResultsAndUserId
        // Each user is paired with its connection status, which is null when the map has no entry
        // for its stableId, and is flagged when its stableId equals the logged-in user's id.
        val list = searchResults.map { user ->
            UserFriend(
                user,
                ownConnectionStatuses[user.stableId],
                loggedInUserId.value == user.stableId
            )
        }
        return list
    }
    
    private fun runSearch(query: String) {
        // Cancels any search still in flight, so a slower earlier query cannot publish over this
        // one.
        searchDisposable.dispose()
        
        val cachedSearch = searchCachedFriends(query)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { results: List<User> ->
                searchResults.onNext(results)
                // Loading is set only after the cached matches are shown, while the remote stage
                // is still pending.
                _state.value = ListState.Loading
            }
        
        searchDisposable = mergeRemoteResults(
            cachedSearch = cachedSearch,
            query = query
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    _state.value = ListState.Retry
                    _errors.value = Event(it)
                },
                onSuccess = { results: List<User> ->
                    _state.value = when {
                        results.isNotEmpty() -> ListState.Retry
                        else -> ListState.Empty
                    }
                    
                    searchResults.onNext(results)
                }
            )
    }
    
    private fun searchCachedFriends(query: String): Single<List<User>> {
        // Takes only the first emission of the merged connections. If that stream completes
        // without emitting, the Single fails and onError sets Retry.
        return ownFriendsRepo.observeMergedConnections().firstOrError()
            .subscribeOn(Schedulers.io())
            .map { cachedFriends ->
                filterCachedFriends(query, cachedFriends)
            }
    }
    
    /**
     * Case-insensitive substring match on fullName, capped at three; for example, query "an" over
     * [Anna, Dan, Bob, Jan, Ian] keeps [Anna, Dan, Jan].
     */
    private fun filterCachedFriends(
        query: String,
        cachedFriends: List<User>
    ) = cachedFriends
        .filter { it.fullName.contains(query, ignoreCase = true) }
        .take(3)
    
    fun setQuery(query: String) {
        // Repeating the current query returns early, so the running search keeps going.
        if (query == this.query)
            return
        
        this.query = query
        // Clears the shown results before the new search publishes anything.
        _results.value = emptyList()
        
        if (query.isEmpty()) {
            _state.value = ListState.Idle
            // Cancelling here stops a late result from replacing the Idle state.
            searchDisposable.dispose()
        } else {
            runSearch(query)
        }
    }
    
    companion object
}
