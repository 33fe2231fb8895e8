/*
 * Starts a coroutine from a suspend lambda, or dispatches one that already exists, by resuming it
 * with Unit in cancellable mode through its context's interceptor. If creating or dispatching
 * throws, the completion continuation is resumed with that failure and the exception is then
 * rethrown to the caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

@InternalCoroutinesApi
public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) =
    try {
        // The coroutine is created unintercepted and then wrapped by the context's interceptor, so
        // its first step runs through the dispatcher and not on the caller's stack.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithStackTrace(e)
    }

@InternalCoroutinesApi
public fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) =
    try {
        // The onCancellation handler is passed straight on to resumeCancellableWith together with
        // the first resume.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithStackTrace(e)
    }

// Dispatches an already created coroutine; a failure while dispatching goes to fatalCompletion
@InternalCoroutinesApi
public fun Continuation<Unit>.dispatchCancellable(fatalCompletion: Continuation<*>) =
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fatalCompletion.resumeWithStackTrace(e)
    }

/**
 * The continuation is failed first so that its owner sees the error, and the exception is then
 * rethrown, so this function never returns normally.
 */
private fun Continuation<*>.resumeWithStackTrace(exception: Throwable) {
    resumeWith(Result.failure(exception))
    throw exception
}
