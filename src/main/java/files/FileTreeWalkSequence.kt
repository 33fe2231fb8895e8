package files

import java.io.File

/**
 * The files under start, start included, each directory before or after its contents as direction
 * says.
 */
class FileTreeWalk(private val start: File, private val direction: TraversalDirection) : Sequence<File> {

    /**
     * Each iterator walks the tree anew, reading the disk lazily as it advances.
     */
    override fun iterator(): Iterator<File> = sequence { visit(start) }.iterator()

    private suspend fun SequenceScope<File>.visit(file: File) {
        if (direction == TraversalDirection.TOP_DOWN) yield(file)
        // listFiles() is null for a plain file or an unreadable directory, which is then a leaf.
        file.listFiles()?.forEach { visit(it) }
        if (direction == TraversalDirection.BOTTOM_UP) yield(file)
    }
}
