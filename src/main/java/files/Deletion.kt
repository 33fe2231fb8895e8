package files

import java.io.File

// Keeps going after a failure; the result is false if any file is still there.
fun File.deleteRecursively(): Boolean {
    var res = true
    for (element in walkBottomUp()) {
        // delete returns false for a file that is already gone, so that is not counted as a
        // failure.
        if (!element.delete() && element.exists()) {
            res = false
        }
    }
    return res
}
