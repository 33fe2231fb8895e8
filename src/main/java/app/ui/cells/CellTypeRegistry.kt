/*
 * Looks up a cell type by view type or by item, taking the first match in list order and throwing
 * when none matches.
 */
package app.ui.cells

import exceptions.UnknownItemException
import exceptions.UnknownViewTypeException

class CellTypeRegistry<T>(
    private val cellTypes: List<CellType<T>>
) {
    fun findByViewType(viewType: Int): CellType<T> =
        cellTypes.firstOrNull { it.viewType == viewType } ?: throw UnknownViewTypeException()

    fun findByItem(item: T): CellType<T> =
        cellTypes.firstOrNull { it.matches(item) } ?: throw UnknownItemException()
}
