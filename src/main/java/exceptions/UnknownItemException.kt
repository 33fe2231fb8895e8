package exceptions

/**
 * No cell type of an adapter matches the item.
 */
class UnknownItemException : IllegalStateException()
