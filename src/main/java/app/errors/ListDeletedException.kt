package app.errors

/**
 * The bucket list was deleted by its owner.
 */
class ListDeletedException : Exception()
