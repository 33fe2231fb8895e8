package app.util

import android.database.Cursor

/** The string in column [columnName] of the current row; null when the column is missing or empty. */
fun Cursor.getString(columnName: String): String? =
    getColumnIndex(columnName).takeIf { it >= 0 && !isNull(it) }?.let { getString(it) }

/** The int in column [columnName] of the current row; null when the column is missing or empty. */
fun Cursor.getInt(columnName: String): Int? =
    getColumnIndex(columnName).takeIf { it >= 0 && !isNull(it) }?.let { getInt(it) }
