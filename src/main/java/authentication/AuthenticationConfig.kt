/*
 * Pairs an AuthOptions value with an authentication target, which defaults to
 * AuthenticationTarget.DEFAULT when the caller gives none.
 */
package authentication

import app.gohere.content.AuthOptions
import nl.selsaren.gohere.ui.authentication.AuthenticationTarget

data class AuthenticationConfig(
    val activityConfig: AuthOptions,
    val target: AuthenticationTarget = AuthenticationTarget.DEFAULT
)
