/*
 * Small helpers for nullable collections and immutable sets.
 */
package app.util

fun <T> Collection<T>?.toArrayList(): ArrayList<T>? {
    // An ArrayList is returned as the same instance, any other collection is copied, and null
    // stays null.
    return if (this is ArrayList<T>) {
        this
    } else {
        this?.let { ArrayList<T>(it)}
    }
}

fun <T> Set<T>.setEquals(other: Set<T>) =
    (size == other.size) && containsAll(other)

fun <C : Collection<*>> C?.nullIfEmpty(): C? =
    if (!this.isNullOrEmpty()) this else null

/**
 * Returns a new set, leaving the receiver untouched: toggling 2 in {1,2} gives {1}, and in {1}
 * gives {1,2}.
 */
fun <T> Set<T>.toggleElement(element: T) = toMutableSet().apply {
    if (!remove(element)) {
        add(element)
    }
}
