/*
 * Closed set of sign-up screen states; only GlobalError carries data, its throwable.
 */
package app.signup

sealed class SignUpState {
  object IdleState : SignUpState()

  object LoadingState : SignUpState()

  object SuccessState : SignUpState()

  data class GlobalError(val throwable: Throwable) : SignUpState()
}
