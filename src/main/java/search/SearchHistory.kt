package search

/**
 * The latest searches, newest first, at most capacity of them and each once.
 */
class SearchHistory<T>(private val capacity: Int) {

    private val items = ArrayList<T>()

    /**
     * This is a copy, so callers can't change the history through it.
     */
    val queue: List<T>
        get() = items.toList()

    /**
     * Puts the item first; an equal older entry is dropped, and the oldest beyond capacity too.
     */
    fun add(item: T) {
        // Removing first keeps each item once: adding a to [b, a] gives [a, b].
        items.remove(item)
        items.add(0, item)
        // Trims from the end, so the oldest entries go first. A capacity of 0 keeps nothing.
        while (items.size > capacity) items.removeAt(items.size - 1)
    }

    /**
     * Appends the items in their order (as read back from storage), up to capacity.
     */
    fun addAll(list: List<T>) {
        list.forEach { if (it !in items && items.size < capacity) items.add(it) }
    }
}
