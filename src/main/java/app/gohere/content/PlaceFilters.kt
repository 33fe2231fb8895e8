/*
 * Pairs a selected category set with a visibility group; empty has no categories and default
 * visibility.
 */
package app.gohere.content

data class PlaceFilters(
    val categories: Set<Category>,
    val group: Visibility
) {
    companion object {
        private val EMPTY = PlaceFilters(emptySet(), Visibility.getDefault())

        val empty: PlaceFilters
            get() = EMPTY
    }
}
