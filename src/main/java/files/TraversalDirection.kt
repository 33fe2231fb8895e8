package files

/**
 * Order in which a directory is visited relative to its contents.
 */
enum class TraversalDirection {
    /** Visit a directory before its files. */
    TOP_DOWN,
    /** Visit a directory after its files. */
    BOTTOM_UP;
}
