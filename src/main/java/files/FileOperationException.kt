/*
 * File error whose second file and reason default to absent.
 */
package files

import java.io.File

class FileOperationException(file: File, other: File? = null, reason: String? = null) : FileSystemException(file, other, reason)
