/*
 * Holds one search query and the latest place-import event, shared by everything that observes
 * this view model.
 */
package placesearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.gohere.content.Place
import app.resource.Resource
import common.Event

class SearchStateViewModel : ViewModel() {

    /**
     * Starts as an empty string, so the first search runs with an empty query.
     */
    private val searchQuery = MutableLiveData("")
    private val mutableEvent = MutableLiveData<Event<Resource<Place>>>()

    val query: MutableLiveData<String> get() = searchQuery
    val event: LiveData<Event<Resource<Place>>> get() = mutableEvent

    fun postEvent(event: Event<Resource<Place>>) {
        mutableEvent.value = event
    }
}
