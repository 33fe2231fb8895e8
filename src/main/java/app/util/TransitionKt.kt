package app.util

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

fun Transition.addTransitionListener(
  callback: (Transition) -> Unit
): Transition = addListener(object: TransitionListenerAdapter() {
  // The callback runs after the adapter's own handling of the end.
  override fun onTransitionEnd(transition: Transition) {
    super.onTransitionEnd(transition)
    callback(transition)
  }
})
