package common

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner

/**
 * A value that is handled once: observers that come again (after a configuration change) don't
 * see it a second time.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * The first call returns the content and marks it handled; later calls return null.
     */
    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content
}

/**
 * A null event, or one already handled, never reaches onEvent.
 */
fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) =
    observe(owner) { event -> event?.getContentIfNotHandled()?.let(onEvent) }
