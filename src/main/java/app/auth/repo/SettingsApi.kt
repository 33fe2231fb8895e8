package app.auth.repo

interface SettingsApi {
    /**
     * Completes once the language setting is stored.
     */
    fun setLanguage(language: String): rc.b_2
    fun isNotificationsEnabled(): rc.t_2<Boolean>
}
