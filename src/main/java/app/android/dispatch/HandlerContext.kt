package app.android.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * The main dispatcher on an Android Handler: blocks run as the handler's messages; the immediate
 * one runs them at once when already on the handler's thread.
 */
internal class HandlerContext(
    private val handler: Handler,
    private val invokeImmediately: Boolean = false,
) : MainDispatcherBase() {

    /**
     * The immediate context of an immediate one is itself, so at most one extra instance is made.
     */
    override val immediate: HandlerContext = if (invokeImmediately) this else HandlerContext(handler, true)

    /**
     * The plain context always posts; the immediate one runs inline only on the handler's own
     * looper.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable { continuation.resume(Unit) }
        handler.postDelayed(block, timeMillis)
        // Removes the pending message on cancellation, so the handler stops holding the block.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }
}
