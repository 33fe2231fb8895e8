/*
 * Builds the main dispatcher from an async Handler on the main Looper. It also creates Handlers
 * whose messages are asynchronous when requested, choosing how to build them by API level. If
 * building the dispatcher throws, mainDispatcher is null and class initialization still succeeds.
 */
package app.android.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

private val mainDispatcher: MainDispatcherBase? = runCatching {
    HandlerContext(
        handler = createHandler(Looper.getMainLooper(), async = true),
    )
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async || Build.VERSION.SDK_INT < 16) return Handler(looper)

    // API 16-27
    if (Build.VERSION.SDK_INT < 28) {
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType,
            )
        } catch (e: NoSuchMethodException) {
            // If the three-argument constructor is missing, this falls back to a plain synchronous
            // Handler instead of failing.
            return Handler(looper)
        }
        // The null callback and the true flag give a Handler whose messages are marked
        // asynchronous.
        return constructor.newInstance(looper, null, true)
    }

    // API 28+
    return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
}
