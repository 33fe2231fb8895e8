/*
 * Result of an identifier lookup: a phone to verify, or an email and whether it exists.
 */
package login

import app.gohere.content.VerificationType

sealed class Identity {

  data class Phone(
      val phoneNumber: String,
      val type: VerificationType
  )  : Identity()

  data class Email(
      val exists: Boolean,
      val email: String,
  ) : Identity()
}
