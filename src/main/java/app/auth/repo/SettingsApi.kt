package app.auth.repo

import io.reactivex.Single

import io.reactivex.Completable

interface SettingsApi {
    /**
     * Completes once the language setting is stored.
     */
    fun setLanguage(language: String): Completable
    fun isNotificationsEnabled(): Single<Boolean>
}
