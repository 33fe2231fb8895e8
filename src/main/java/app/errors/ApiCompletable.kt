package app.errors

import app.error.ApiException
import io.reactivex.Completable
import retrofit2.HttpException

/**
 * Makes any HTTP error answer of a call an ApiException (the other errors pass as they are).
 */
object ApiCompletable {

    /**
     * Only HttpException is mapped, and it keeps only the status message; network and other errors
     * pass unchanged.
     */
    fun mapErrors(completable: Completable): Completable =
        completable.onErrorResumeNext { error ->
            Completable.error(if (error is HttpException) ApiException(error.message()) else error)
        }
}
