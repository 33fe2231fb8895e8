package app.network

/**
 * The backend answered with an error; errorCode is the code it gave (or the HTTP status).
 */
class ErrorResponseException(val errorCode: String?, message: String?) : Exception(message)
