/*
 * The three display states a filter row carries in FilterItem.
 */
package ui.filter

enum class FilterState {
    NEUTRAL,
    SELECTED,
    DIMMED,
}
