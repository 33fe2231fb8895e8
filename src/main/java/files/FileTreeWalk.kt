/*
 * Starts a walk of this file tree in a chosen direction.
 */
package files

import java.io.File

fun File.walk(direction: TraversalDirection): FileTreeWalk {
    return FileTreeWalk(this, direction)
}


fun File.walkBottomUp(): FileTreeWalk {
    return walk(TraversalDirection.BOTTOM_UP)
}
