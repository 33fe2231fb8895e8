package app.koin

import org.koin.core.KoinApplication

/**
 * Starts the application through the global holder, GlobalKoinApplication.
 */
fun koinApplication(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
    return GlobalKoinApplication.startApplication(appDeclaration)
}
