/*
 * Holds the filter dialog's working PlaceFilters in current and rebuilds the row list in items
 * whenever it changes. Categories load once from the repository on an io thread and are delivered
 * on the main thread; until they arrive, or if loading fails, the list has no category rows. Every
 * mutator sets current and then calls publish, which derives each row's state from the filters and
 * the loaded categories. The category subscription is disposed in onCleared.
 */
package filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.auth.repo.PlaceRepository
import app.gohere.content.Category
import app.gohere.content.PlaceFilters
import app.gohere.content.Visibility
import app.gohere.tanzania.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ui.filter.FilterItem
import ui.filter.FilterState

/**
 * The filter dialog's edits: whose places (group) and which categories, starting from the nearby
 * screen's filters; the nearby screen gets [filters] only when the user submits.
 */
class FiltersViewModel(
    initialFilters: PlaceFilters,
    placeRepository: PlaceRepository
) : ViewModel() {

    /**
     * Starts empty so the first publish, run from init before the repository answers, lists no
     * category rows.
     */
    private val categories = MutableLiveData<List<Category>>(emptyList())
    private val current = MutableLiveData(initialFilters)

    /**
     * Falls back to the empty filters if current ever holds null.
     */
    val filters: PlaceFilters
        get() = current.value ?: PlaceFilters.empty

    /** The save action is enabled while anything differs from no filter. */
    val saveEnabled: LiveData<Boolean> = current.map { it != PlaceFilters.empty }

    private val items = MutableLiveData<List<FilterItem>>()
    val sortedItems: LiveData<List<FilterItem>> = items

    /**
     * An error still publishes, giving the group rows and headers without categories.
     */
    private val categoriesDisposable: Disposable = placeRepository.getCategories()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(onError = { publish() }, onSuccess = {
            categories.value = it.toList()
            publish()
        })

    init {
        publish()
    }

    fun selectItem(item: FilterItem) {
        val filters = filters
        // Tapping a category toggles it: with {Food}, tapping Food leaves {}, which shows every
        // category again, and tapping Beach gives {Food, Beach}. Headers leave the filters as they
        // were.
        current.value = when (item) {
            is FilterItem.GroupFilterWithState -> filters.copy(group = item.group)
            is FilterItem.CategoryFilterWithState -> filters.copy(
                categories = if (item.category in filters.categories) filters.categories - item.category
                else filters.categories + item.category
            )
            is FilterItem.Header -> filters
        }
        publish()
    }

    /** Back to no filter: everyone's places of every category. */
    fun cancel() {
        current.value = PlaceFilters.empty
        publish()
    }

    /**
     * An empty category set means no category restriction, so select-all clears the set rather
     * than adding every category.
     */
    private fun selectAllCategories() {
        current.value = filters.copy(categories = emptySet())
        publish()
    }

    /**
     * Rows run in a fixed order: the reviews-from header, one row per Visibility value, the
     * categories header with the selected count, then the categories.
     */
    private fun publish() {
        val filters = filters
        val selected = filters.categories
        items.value = listOf<FilterItem>(FilterItem.Header(R.string.filter_show_reviews_from)) +
            Visibility.values().map {
                FilterItem.GroupFilterWithState(it, if (it == filters.group) FilterState.SELECTED else FilterState.NEUTRAL)
            } +
            FilterItem.Header(
                R.string.filter_categories,
                counter = selected.size,
                selectAll = ::selectAllCategories,
                isSelectAllEnabled = selected.isNotEmpty()
            ) +
            categories.value.orEmpty().map {
                // With nothing selected every category is neutral; otherwise, with {Food} selected
                // and categories Food and Beach, Food is SELECTED and Beach DIMMED.
                val state = when {
                    selected.isEmpty() -> FilterState.NEUTRAL
                    it in selected -> FilterState.SELECTED
                    else -> FilterState.DIMMED
                }
                FilterItem.CategoryFilterWithState(it, state)
            }
    }

    /**
     * Disposing stops a pending category load from writing to LiveData after the ViewModel is
     * gone.
     */
    override fun onCleared() {
        categoriesDisposable.dispose()
        super.onCleared()
    }
}
