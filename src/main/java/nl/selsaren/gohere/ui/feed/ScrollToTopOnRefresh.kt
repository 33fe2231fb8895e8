/*
 * Scrolls a RecyclerView back to the top after items are inserted at position 0, but only when the
 * caller asks for it and the user has not scrolled vertically since then. An insert at the start
 * arms pendingScrollAction, a vertical scroll disarms it, and cancelPendingScroll runs it and
 * clears it. The listeners are attached only between onStart and onStop, after observeLifecycle
 * has registered this object with an owner.
 */
package nl.selsaren.gohere.ui.feed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

class ScrollToTopOnRefresh(private val recyclerView: RecyclerView) : DefaultLifecycleObserver {

    private var pendingScrollAction: (() -> Unit)? = null

    /**
     * The adapter is read once at construction and throws IllegalArgumentException if it is
     * missing. An adapter set later is never observed.
     */
    private val adapter = requireNotNull(recyclerView.adapter) {
        "Adapter not yet set to RecyclerView"
    }

    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Inserts at any other position, such as items appended at the end, leave the pending
            // state unchanged.
            if (positionStart == 0) {
                pendingScrollAction = {
                    recyclerView.scrollToPosition(0)
                }
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Drop the pending scroll once the list has scrolled vertically
            if (dy != 0) {
                pendingScrollAction = null
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        adapter.registerAdapterDataObserver(adapterObserver)
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onStop(owner: LifecycleOwner) {
        adapter.unregisterAdapterDataObserver(adapterObserver)
        recyclerView.removeOnScrollListener(scrollListener)
    }

    fun observeLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    /**
     * Trigger pending scroll action
     */
    fun cancelPendingScroll() {
        // Scrolls to position 0 only if an insert armed the action. Clearing it afterwards makes a
        // second call do nothing.
        pendingScrollAction?.invoke()
        pendingScrollAction = null
    }
}
