/*
 * Gives list items the string id that the diff callback matches rows by.
 */
package app.ui.cells

interface Identifiable {
    val stableId: String
}
