package app.share

import android.content.Context
import java.io.File

object CacheFiles {

    /**
     * The file of that name in the app's cache folder (not emptied when it exists), or null when
     * the cache folder can't be written.
     */
    fun createCacheFile(context: Context, name: String): File? {
        val dir = context.cacheDir ?: return null
        // The file itself is not created here, only its path; mkdirs makes missing folders.
        return if (dir.isDirectory || dir.mkdirs()) File(dir, name) else null
    }
}
