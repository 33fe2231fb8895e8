/*
 * Runs a suspend block at once on the caller's thread, with no dispatch, and hands its immediate
 * outcome to a continuation. A second function does the same for a ScopeCoroutine and turns the
 * block's outcome into either a return value or a suspension marker.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

@kotlinx.coroutines.InternalCoroutinesApi
fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // Results must go to the returned continuation, which the debug probes may have wrapped, and
    // not to completion itself.
    val undispatchedCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The context's thread-local elements are installed only while the block runs
        // synchronously, and the finally block restores them even if the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, undispatchedCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw is delivered as a failure, and the return keeps it from also being
        // delivered as a success.
        undispatchedCompletion.resumeWith(Result.failure(e))
        return
    }
    // If the block suspended, it resumes the completion by itself later.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        undispatchedCompletion.resumeWith(Result.success(result as T))
    }
}

@InternalCoroutinesApi
internal fun <T, R> ScopeCoroutine<T>.undispatchedResult(value: R, block: suspend (R) -> T): Any? {
    // This coroutine is the completion, so any result that arrives later goes through its own job
    // state.
    val result = try {
        block.startCoroutineUninterceptedOrReturn(value, this)
    } catch (e: Throwable) {
        // The error is wrapped so that makeCompletingOnce handles it like any other failed result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // The result moves the job into completing, and the returned state can say that children are
    // still running.
    val state = makeCompletingOnce(result)
    // still waiting for children, the coroutine completes later
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        // The cause is rethrown with its stack trace recovered against uCont.
        throw recoverStackTrace(state.cause, uCont)
    }
    return state.unboxState()
}
