package app.error

/**
 * Carries the server's messages per field (the body of a 400 answer: field name to messages);
 * callers tell validation failures apart by type.
 */
class ValidationException(s: String, private val errors: Map<String, List<String>> = emptyMap()) : Exception(s) {

    fun fieldErrors(field: String): List<String>? = errors[field]

    fun errorsFor(field: String): List<String>? = errors[field]
}
