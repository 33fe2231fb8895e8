package app.analytics

import org.koin.dsl.module

/**
 * Koin module of the analytics stand-in.
 */
object AnalyticsModuleHolder {
    val module = module {
        // A single, so every injection point shares one tracker and the events it has recorded.
        single { AnalyticsTracker() }
    }
}
