package app.koin

import org.koin.core.Koin as a_2
import org.koin.core.KoinApplication as b_2

/**
 * Starts an application from a declaration block; get returns the started instance.
 */
interface KoinHolder {
    fun startApplication(appDeclaration: (b_2) -> Unit): b_2

    fun get(): a_2
}
