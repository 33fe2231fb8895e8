package utils

import androidx.lifecycle.LiveData
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import common.Event

/**
 * True while the latest event has not been handled yet.
 */
fun <T> LiveData<Event<T>>.hasPendingEvent(): Boolean = value?.hasBeenHandled == false

/**
 * Runs [action] once the transition has ended; returns the transition for chaining.
 */
fun <T : Transition> T.onTransitionEnd(action: () -> Unit): T = apply {
    // The listener is never removed, so action runs again each time this transition ends.
    addListener(object : TransitionListenerAdapter() {
        override fun onTransitionEnd(transition: Transition) {
            action()
        }
    })
}
