/*
 * Wraps a nullable value: null becomes None, anything else becomes Some.
 */
package app.option

object Options {

    fun <T: Any> of(o: T?): Option<T> {
        return if (o == null) None else Some(o)
    }
}
