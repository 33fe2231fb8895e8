package app.koin

import fk.b_2

/**
 * Starts the application through the holder returned by uk.b_2.a().
 */
fun koinApplication(appDeclaration: (b_2) -> Unit): b_2 {
    return uk.b_2.a().startApplication(appDeclaration)
}
