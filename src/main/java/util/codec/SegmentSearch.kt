/*
 * Binary search helpers for finding which segment of an okio SegmentedByteString holds a byte
 * position.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util.codec

import okio.SegmentedByteString

object SegmentSearch {
    fun IntArray.binarySearchRange(
        key: Int,
        fromIndex: Int,
        toIndex: Int
    ): Int {
        var low = fromIndex
        var high = toIndex - 1

        while (low <= high) {
            val mid = (low + high) ushr 1
            val midVal = this[mid]
            when {
                midVal < key -> low = mid + 1
                midVal > key -> high = mid - 1
                else -> return mid
            }
        }
        return -low - 1
    }

    internal fun SegmentedByteString.segmentIndexOf(index: Int): Int {
        // Searches for index + 1 and maps a miss to its insertion point: with directory entries 3
        // and 7, index 4 gives -2, inverted to segment 1.
        return directory.binarySearchRange(index + 1, 0, segments.size)
            .let { if (it < 0) it.inv() else it }
    }
}
