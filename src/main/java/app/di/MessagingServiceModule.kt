package app.di

import org.koin.dsl.module
import zf.MessagingService

/**
 * The MessagingService factory of appModule (moved out of AppServicesModule): no class exists for it yet.
 */
val messagingServiceModule = module {

    // All nine dependencies are resolved on each injection, so a missing binding fails there, not
    // at startup.
    factory {
        // A factory, so every injection point gets a new MessagingService instance.
        MessagingService(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
