/*
 * Sealed base type for main-thread coroutine dispatchers that also implement Delay, such as
 * HandlerContext.
 */
package app.android.dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
internal sealed class MainDispatcherBase : MainCoroutineDispatcher(), Delay
