/*
 * Builds an error message from a file, an optional second file and an optional reason, e.g. "a.txt
 * -> b.txt: exists" or just "a.txt".
 */
package files

import java.io.File

fun exceptionMessage(file: File, other: File?, reason: String?): String = buildMessage(file, other, reason)

private fun buildMessage(file: File, other: File?, reason: String?): String {
    val builder: StringBuilder = StringBuilder("${file}")

    other?.let {
        builder.append(" -> $it")
    }
    reason?.let {
        builder.append(": $it")
    }

    val message: String = builder.toString()

    return message
}
