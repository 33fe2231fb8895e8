package app.error

/**
 * Carries only a message; callers tell validation failures apart by type.
 */
class ValidationException(s: String) : Exception(s)
