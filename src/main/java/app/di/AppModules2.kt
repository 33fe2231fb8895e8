/*
 * Gathers the app's Koin modules into one list so they can be loaded together; KoinModules exposes
 * this same list.
 */
package app.di

import app.analytics.AnalyticsModuleHolder
import gf.getModule
import org.koin.core.module.Module

object AppModules2 {
    /**
     * getModule() runs once, when AppModules2 is first initialized, and its result is stored with
     * the other modules.
     */
    val modules: List<Module> = listOf(
        AppModule.module,
        AnalyticsModuleHolder.module,
        MessagingModule.messagingModule,
        ProfileModuleHolder.module,
        friendsModule,
        FeedModule.feedModule,
        AppModuleDefinition,
        CopiesModuleHolder.module,
        AppModules.appModule,
        getModule(),
        BucketListModule.bucketListModule,
        homeModule,
        appServicesModule,
        authViewModelsModule,
    )
}
