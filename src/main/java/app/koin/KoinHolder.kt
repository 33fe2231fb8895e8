/*
 * Contract for starting a Koin application and later reading its container.
 */
package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

interface KoinHolder {
    fun startApplication(appDeclaration: (KoinApplication) -> Unit): KoinApplication

    fun get(): Koin
}
