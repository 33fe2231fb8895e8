package app.network

/**
 * The backend answered 429: too many requests.
 */
class TooManyRequestsException : Exception()
