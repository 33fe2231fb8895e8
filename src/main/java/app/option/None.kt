/*
 * Singleton empty option whose value is always null.
 */
package app.option

object None : Option<Nothing>() {

    override val value: Nothing?
        get() = null

    override fun toString(): String {
        return "None"
    }
}
