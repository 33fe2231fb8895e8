package app.functional

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [loadMore] when the list is scrolled down to within [threshold] items of its end.
 */
fun RecyclerView.attachPagination(
    layoutManager: LinearLayoutManager,
    threshold: Int = 5,
    loadMore: () -> Unit
) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Upward scrolls and layout passes (dy of 0) never page.
            if (dy <= 0) return
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // With 20 items and threshold 5 this fires from position 14 on, on every scroll event,
            // so loadMore must ignore repeats.
            if (lastVisible >= layoutManager.itemCount - 1 - threshold) loadMore()
        }
    })
}
