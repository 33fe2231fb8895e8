package app.auth.repo

import io.reactivex.Completable

interface Cancellable {
    /**
     * Fetches the start-up configuration and stores it; completes once it is stored.
     */
    fun sync() : Completable
}
