/*
 * Copies a reader into a writer one buffer-sized chunk at a time and returns the total count. A
 * read result below zero marks the end. readText collects the whole stream into one string.
 */
package files

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied: Long = 0
    val buffer: CharArray = CharArray(bufferSize)
    var chars: Int = read(buffer)
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}


fun Reader.readText(): String {
    val buffer: StringWriter = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
