package app.koin

import fk.a_2
import fk.b_2
import app.error.d_2

object GlobalKoinApplication : KoinHolder {
    private var koin: a_2? = null

    /**
     * Sets the global Koin instance from the given KoinApplication
     * @param koinApplication KoinApplication
     */
    private fun registerApplication(koinApplication: b_2) {
        if (koin != null) throw d_2("A Koin Application has already been started")
        koin = koinApplication.c()
    }

    override fun startApplication(appDeclaration: (b_2) -> Unit): b_2 {
        // Locked so concurrent starts cannot both pass the already-started check.
        return synchronized(this) {
            b_2.c.a().also {
                // Registered before the declaration runs, so a second start throws before
                // configuring anything.
                registerApplication(it)
                appDeclaration(it)
                it.b()
            }
        }
    }

    override fun get(): a_2 {
        return koin ?: throw IllegalStateException("KoinApplication has not been started")
    }
}
