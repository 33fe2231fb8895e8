package app.option

/**
 * Sealed optional wrapper; toNullable returns the possibly null value directly.
 */
sealed class Option<out T : Any?> {

    abstract val value: T?

    fun toNullable(): T? = value

    companion object
}
