/*
 * I/O error whose message joins file, other file and reason.
 */
package files

import java.io.File
import java.io.IOException

open class FileSystemException(file: File, other: File?, reason: String?) : IOException(exceptionMessage(file, other, reason))
