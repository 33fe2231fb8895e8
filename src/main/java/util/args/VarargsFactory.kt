@file:JvmName("VarargsFactory")

package util.args

import org.koin.core.parameter.ParametersHolder

/**
 * Creates a [ParametersHolder] without arguments.
 */
fun from(): ParametersHolder {
    return ParametersHolder()
}

/**
 * Creates a [ParametersHolder] holding the given [parameters].
 */
fun of(vararg parameters: Any?): ParametersHolder {
    // The vararg array is copied into a mutable list, so later changes to that list never reach
    // the caller's array.
    return ParametersHolder(parameters.toMutableList())
}
