package app.auth.repo

interface Cancellable {
    /**
     * Completes once the cancellation has finished.
     */
    fun cancel() : rc.b_2
}
