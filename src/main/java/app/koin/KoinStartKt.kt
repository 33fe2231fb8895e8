package app.koin

import org.koin.core.KoinApplication as b_2

/**
 * Starts the application through the global holder, GlobalKoinApplication.
 */
fun koinApplication(appDeclaration: (b_2) -> Unit): b_2 {
    return GlobalKoinApplication.startApplication(appDeclaration)
}
