/*
 * Plain exception carrying only a message; callers tell it apart by its type.
 */
package app.error

class NetworkException(msg: String) : Exception(msg)
