package config

/**
 * The app's version, as the more menu shows it.
 */
object VersionInfo {
    /**
     * Shown as is; nothing here reads the installed package's version.
     */
    private const val VERSION_NAME = "1.0"

    fun getCurrentAppVersion(): String = VERSION_NAME
}
