package app.network

/**
 * The phone number being verified already belongs to another account.
 */
class PhoneTakenException : Exception()
