/*
 * Non-empty option holding a non-null value, which unwrap returns directly.
 */
package app.option

class Some<T : Any>(override val value: T) : Option<T>() {

    fun unwrap(): T = this.value

    override fun toString(): String {
        return "Some($value)"
    }

    /**
     * Content equality of wrapped values
     */
    override fun equals(other: Any?): Boolean {
        // Equality and hash depend only on the wrapped value, so two separate Some(1) instances
        // are equal and hash alike.
        return when {
            this === other -> true
            other is Some<*> && this.value == other.value -> true
            else -> false
        }
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }
}
