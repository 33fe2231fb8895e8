/*
 * Wraps a PagingDataAdapter between header and footer load-state adapters in one ConcatAdapter,
 * kept in sync by a load-state listener.
 */
package app.util

import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

fun <T:Any, VH:RecyclerView.ViewHolder> PagingDataAdapter<T, VH>.concatWithHeaderFooter(header:LoadStateAdapter<*>, footer:LoadStateAdapter<*>): ConcatAdapter {
    addLoadStateListener { combinedState ->
        header.loadState = combinedState.prepend
        footer.loadState = combinedState.append
    }
    // The listener stays registered for the adapter's lifetime, and each call adds another
    // listener.
    return ConcatAdapter(header, this, footer)
}
