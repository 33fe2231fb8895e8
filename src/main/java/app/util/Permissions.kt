package app.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * True when at least one of the permissions is granted (coarse or fine location is enough for the
 * location layer and the region lookup).
 */
fun Context.hasPermissions(vararg permissions: String): Boolean =
    permissions.any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
