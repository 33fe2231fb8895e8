/*
 * Chooses how to attach a suppressed exception: Throwable.addSuppressed on KitKat and later,
 * otherwise the PlatformSupport fallback. The SDK level is read once by reflection, and if it
 * can't be read the native call is used.
 */
package app.compat

import android.os.Build
import platform.PlatformSupport

open class ThrowableSuppressor : PlatformSupport() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        return if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private fun isSdkAtLeast(sdkVersion: Int): Boolean {
        // A null level, from failed reflection or a non-positive value, counts as new enough, so
        // the native addSuppressed is tried.
        return BuildSdk.sdkInt == null || BuildSdk.sdkInt >= sdkVersion
    }

    // Reads Build.VERSION.SDK_INT by reflection; null when it is missing or not positive
    private object BuildSdk {
        val sdkInt: Int?

        init {
            sdkInt = try {
                val buildClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = buildClass.getField("SDK_INT")
                // SDK_INT is static, so the receiver is null. A non-Int result becomes null
                // through the safe cast.
                val sdkIntFieldValue = sdkIntField[null] as? Int
                if (sdkIntFieldValue != null && sdkIntFieldValue > 0) sdkIntFieldValue else null
            } catch (exception: Throwable) {
                null
            }
        }
    }
}
