/*
 * Holds a verification code as six string parts, joined in field order.
 */
package app.otp.input

data class VerificationCode(
    val first: String,
    val second: String,
    val third: String,
    val fourth: String,
    val fifth: String,
    val sixth: String
) {

    fun concatenate() = first + second + third + fourth + fifth + sixth

    /**
     * True only if all six parts are non-empty, and part lengths are never checked.
     */
    fun isComplete() = first.isNotEmpty() &&
        second.isNotEmpty() &&
        third.isNotEmpty() &&
        fourth.isNotEmpty() &&
        fifth.isNotEmpty() &&
        sixth.isNotEmpty()
}
