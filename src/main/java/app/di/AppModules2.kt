package app.di

import app.analytics.AnalyticsModuleHolder
import org.koin.core.module.Module

/**
 * Every module the app loads; Koin resolves definitions across all of them, so dependencies may be
 * declared in any listed module.
 */
object AppModules2 {
    val modules: List<Module> = listOf(
        AppModule.module,
        AnalyticsModuleHolder.module,
        MessagingModule.messagingModule,
        ProfileModuleHolder.module,
        AppModule2.module,
        FeedModule.feedModule,
        FlagModuleHolder.module,
        CopiesModuleHolder.module,
        AppModules.appModule,
        BucketListsModule.module,
        BucketListModule.bucketListModule,
    )
}
