/*
 * Throwable API failures: either unspecified, or carrying a list of field error messages.
 */
package app.gohere.content

sealed class ApiError : RuntimeException() {
    object Unknown : ApiError()
    data class ApiFieldError(val errors: List<String>) : ApiError()
}
