package app.di

import org.koin.core.module.Module

/**
 * The bucket list screens' module under the name AppModules2 uses; Koin loads a module listed
 * twice only once.
 */
object BucketListsModule {
    /**
     * A getter, so each read returns whatever BucketListModule.bucketListModule holds at that
     * moment.
     */
    val module: Module get() = BucketListModule.bucketListModule
}
