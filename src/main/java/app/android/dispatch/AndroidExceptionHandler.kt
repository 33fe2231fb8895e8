/*
 * Coroutine exception handler that, only on API 26 and 27, looks up the platform's static
 * uncaught-exception pre-handler by reflection and passes each exception to it along with the
 * current thread. The lookup result is cached in a volatile field, including a failed lookup
 * stored as null, so later calls skip reflection.
 */
package app.android.dispatch

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class AndroidExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    @Volatile
    private var _preHandler: Any? = this // uninitialized marker

    private val preHandler: Method?
        get() {
            val cached = _preHandler
            if (cached !== this) return cached as Method?

            val resolved = try {
                val method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
                val publicStatic = Modifier.isPublic(method.modifiers) && Modifier.isStatic(method.modifiers)
                // A method that is not public and static is treated as absent, because it is later
                // invoked with a null receiver.
                if (publicStatic) method else null
            } catch (e: Throwable) { null }

            _preHandler = resolved
            return resolved
        }

    /**
     * Does nothing outside API 26-27, or when the method is absent or returns something that is
     * not an UncaughtExceptionHandler.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Forward to the platform's uncaught-exception pre-handler on API 26-27
        if (Build.VERSION.SDK_INT in 26..27) {
            (preHandler?.invoke(null) as? Thread.UncaughtExceptionHandler)?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
