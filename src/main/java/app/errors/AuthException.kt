/*
 * An exception with no message or cause, recognised only by its type.
 */
package app.errors

class AuthException : Exception()
