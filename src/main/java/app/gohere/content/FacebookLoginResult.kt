package app.gohere.content

/**
 * The outcome of signing in with Facebook: who signed in, and whether the account was just made.
 */
data class FacebookLoginResult(val userId: String, val isNewUser: Boolean)
