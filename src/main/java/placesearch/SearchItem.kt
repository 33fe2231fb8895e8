package placesearch

import androidx.annotation.StringRes

/**
 * A row of the suggestions shown for an empty query: a titled header, then the recent searches.
 */
sealed class SearchItem {
    /**
     * text is a string resource id, not the displayed text.
     */
    data class Header(@StringRes val text: Int) : SearchItem()
    data class History(val text: String) : SearchItem()
}
