package app.error

import io.reactivex.Completable
import retrofit2.HttpException

/**
 * Thrown message is passed straight through as the exception message; no cause is kept.
 */
class ApiException(msg: String) : Exception(msg) {

    companion object {
        /**
         * Lets an HTTP failure of the call reach subscribers as an ApiException; other errors
         * (and the ones the call adapter already mapped) pass unchanged.
         */
        fun mapErrors(completable: Completable): Completable =
            completable.onErrorResumeNext { e: Throwable ->
                Completable.error(if (e is HttpException) ApiException(e.message()) else e)
            }
    }
}
