package auth

/**
 * A call that needs a signed-in user was made without one.
 */
class NotAuthenticatedException : Exception()
