package errors

/**
 * The user may not see what was asked for (shown for a shared list when not signed in).
 */
class UnauthorizedException : Exception()
