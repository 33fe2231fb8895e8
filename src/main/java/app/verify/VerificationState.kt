package app.verify

/**
 * Verification screen.
 */
sealed class VerificationState {

    /**
     * Idle state, which is the starting state of the verification fragment.
     * No loading/error state.
     */
    object Idle : VerificationState()

    /**
     * Submitting state, which is showing a spinner.
     */
    object Submitting : VerificationState()

    /**
     * Sending state, while a new code is being requested.
     */
    object Sending : VerificationState()

    /**
     * Retry state, set when the code entered is refused, so it can be entered again.
     */
    object Retry : VerificationState()

    /**
     * Error state in case the verification request fails
     */
    data class ErrorVerificationRequest(val throwable: Throwable) : VerificationState()

    /**
     * Error state in case a new code can't be sent.
     */
    data class ErrorNewCode(val throwable: Throwable) : VerificationState()

}
