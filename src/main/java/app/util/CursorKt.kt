package app.util

import android.database.Cursor

/**
 * The text of the named column in the current row, or null when the column is missing or null.
 */
fun Cursor.getString(columnName: String): String? {
    val index = getColumnIndex(columnName)
    return if (index < 0 || isNull(index)) null else getString(index)
}

/**
 * The number in the named column of the current row, or null when the column is missing or null.
 */
fun Cursor.getInt(columnName: String): Int? {
    val index = getColumnIndex(columnName)
    return if (index < 0 || isNull(index)) null else getInt(index)
}
