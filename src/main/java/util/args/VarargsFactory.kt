@file:JvmName("VarargsFactory")

package util.args

import org.koin.core.parameter.ParametersHolder as ContactsRetriever

/**
 * Creates a [ContactsRetriever] without arguments.
 */
fun from(): ContactsRetriever {
    return ContactsRetriever()
}

/**
 * Creates a [ContactsRetriever] holding the given [parameters].
 */
fun of(vararg parameters: Any?): ContactsRetriever {
    // The vararg array is copied into a mutable list, so later changes to that list never reach
    // the caller's array.
    return ContactsRetriever(parameters.toMutableList())
}
