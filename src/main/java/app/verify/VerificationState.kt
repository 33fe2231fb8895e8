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
     * Retry state, set when the phone number turns out to be taken already.
     */
    object Retry : VerificationState()

    /**
     * Error state in case the verification code isn't correct
     */
    data class ErrorVerificationRequest(val throwable: Throwable) : VerificationState()

    /**
     * Error state in case a new code can't be sent.
     */
    data class ErrorNewCode(val throwable: Throwable) : VerificationState()

}
