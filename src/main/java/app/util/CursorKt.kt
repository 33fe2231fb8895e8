package app.util

import android.database.Cursor

/**
 * The text in the column called [column] of the current row, or null when the column is missing
 * or empty.
 */
fun Cursor.getStringOrNull(column: String): String? {
    val index = getColumnIndex(column)
    return if (index == -1 || isNull(index)) null else getString(index)
}
