package config

/**
 * The build settings under the name the place search uses.
 */
typealias Config = app.BuildConfig
