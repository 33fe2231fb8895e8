package app.util

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

fun Transition.addTransitionListener(
  callback: (Transition) -> Unit
): Transition = addListener(object: TransitionListenerAdapter() {
  // The callback runs after the adapter's own handling of c.
  override fun c(transition: Transition) {
    super.c(transition)
    callback(transition)
  }
})
