package app.di

import app.analytics.AnalyticsModuleHolder
import org.koin.core.module.Module

/**
 * The modules App starts Koin with.
 */
fun getModules(): List<Module> = listOf(
    AppModule.module,
    AnalyticsModuleHolder.module,
    AppModules.appModule,
    CopiesModuleHolder.module,
    MessagingModule.messagingModule,
    FeedModule.feedModule,
    BucketListModule.bucketListModule,
    AppModuleDefinition,
    appServicesModule,
    authViewModelsModule,
    gf.getModule(),
)
