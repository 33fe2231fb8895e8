/*
 * Parcelable choice of sign-up identity: a phone number with its tvpToken, or an email address.
 */
package app.signup

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class UserDetails : Parcelable {
  @Parcelize
  data class UserDetailsPhone(
    val phone: String,
    val tvpToken: String,
  ) : UserDetails()

  @Parcelize
  data class UserDetailsEmail(
    val email: String,
  ) : UserDetails()
}
