/*
 * Screen states for the password reset request, one per phase or error kind.
 */
package app.forgotpassword

sealed class ForgotPasswordState {

	object Loading : ForgotPasswordState()

	object Success : ForgotPasswordState()

	object Idle : ForgotPasswordState()

	data class ErrorGeneral(val throwable: Throwable) : ForgotPasswordState()
}
