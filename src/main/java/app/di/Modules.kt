package app.di

import org.koin.core.module.Module

/**
 * The modules App starts Koin with.
 */
fun getModules(): List<Module> = listOf()
