package pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [onLoadMore] when the list is scrolled down to within a few rows of its end, so the next
 * page is asked for before the user reaches the bottom.
 */
fun RecyclerView.loadMore(layoutManager: LinearLayoutManager, onLoadMore: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Upward scrolls and layout passes (dy 0) never trigger a load.
            if (dy <= 0) return
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // With 40 items, rows 35 and beyond trigger a load. It can fire again on every further
            // scroll step.
            if (lastVisible >= layoutManager.itemCount - VISIBLE_THRESHOLD) onLoadMore()
        }
    })
}

private const val VISIBLE_THRESHOLD = 5
