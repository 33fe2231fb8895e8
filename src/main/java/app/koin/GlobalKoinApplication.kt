/*
 * Keeps one process-wide Koin container. startApplication creates a KoinApplication and registers
 * its Koin before running the declaration and creating eager instances; get then returns that
 * Koin.
 */
package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException

object GlobalKoinApplication : KoinHolder {
    private var koin: Koin? = null

    /**
     * Sets the global Koin instance from the given KoinApplication
     * @param koinApplication KoinApplication
     */
    private fun registerApplication(koinApplication: KoinApplication) {
        // A second start throws, as koin is never reset.
        if (koin != null) throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        koin = koinApplication.koin
    }

    override fun startApplication(appDeclaration: (KoinApplication) -> Unit): KoinApplication {
        // Locking on this object runs concurrent starts one at a time, so only one can register.
        return synchronized(this) {
            KoinApplication.init().also {
                registerApplication(it)
                appDeclaration(it)
                it.createEagerInstances()
            }
        }
    }

    override fun get(): Koin {
        return koin ?: throw IllegalStateException("KoinApplication has not been started")
    }
}
