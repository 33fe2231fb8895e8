package app.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The authority must match the FileProvider declared in the manifest, and the file must lie under
 * its paths, or getUriForFile throws IllegalArgumentException.
 */
object FileUris {

    /**
     * A content uri for a file of the app's cache, readable and writable by other apps (camera,
     * crop screen) through the manifest's FileProvider.
     */
    fun getUri(file: File, context: Context): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
