package exceptions

/**
 * No cell type of an adapter has the view type.
 */
class UnknownViewTypeException : IllegalStateException()
