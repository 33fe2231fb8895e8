package exceptions

/**
 * A login that failed for another reason than the credentials.
 */
class SignInFailedException(message: String?) : Exception(message)
