package app.util

/**
 * This text with [placeholder] put in at [index] (at the end when [index] is the length).
 */
fun String.insertPlaceholder(index: Int, placeholder: String): String =
    substring(0, index) + placeholder + substring(index)
