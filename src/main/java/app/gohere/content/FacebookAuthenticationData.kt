/*
 * Pairs a Facebook user id with whether the account is newly created.
 */
package app.gohere.content

data class FacebookAuthenticationData(val userId: String, val isNewAccount: Boolean)
