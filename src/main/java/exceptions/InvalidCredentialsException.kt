package exceptions

/**
 * A login the backend refused (wrong e-mail or password); message is the backend's text, if any.
 */
class InvalidCredentialsException(message: String?) : Exception(message)
