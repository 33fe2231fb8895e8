package app.koin

import fk.a_2
import fk.b_2

/**
 * Starts an application from a declaration block; get returns the started instance.
 */
interface KoinHolder {
    fun startApplication(appDeclaration: (b_2) -> Unit): b_2

    fun get(): a_2
}
