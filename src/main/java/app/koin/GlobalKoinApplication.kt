package app.koin

import org.koin.core.Koin as a_2
import org.koin.core.KoinApplication as b_2
import org.koin.core.error.KoinAppAlreadyStartedException as d_2

object GlobalKoinApplication : KoinHolder {
    private var koin: a_2? = null

    /**
     * Sets the global Koin instance from the given KoinApplication
     * @param koinApplication KoinApplication
     */
    private fun registerApplication(koinApplication: b_2) {
        if (koin != null) throw d_2("A Koin Application has already been started")
        koin = koinApplication.koin
    }

    override fun startApplication(appDeclaration: (b_2) -> Unit): b_2 {
        // Locked so concurrent starts cannot both pass the already-started check.
        return synchronized(this) {
            b_2.init().also {
                // Registered before the declaration runs, so a second start throws before
                // configuring anything.
                registerApplication(it)
                appDeclaration(it)
                it.createEagerInstances()
            }
        }
    }

    override fun get(): a_2 {
        return koin ?: throw IllegalStateException("KoinApplication has not been started")
    }
}
