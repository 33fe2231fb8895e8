package app.di

import org.koin.core.module.Module

/**
 * The modules App starts Koin with: every module of the app, each once.
 */
fun getModules(): List<Module> = KoinModules.modules
