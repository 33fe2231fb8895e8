/*
 * Re-exposes AppModules2.modules under another name; both refer to the same list.
 */
package app.di

import org.koin.core.module.Module

object KoinModules {
    val modules: List<Module> = AppModules2.modules
}
