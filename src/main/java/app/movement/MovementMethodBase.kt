package app.movement

import android.text.method.LinkMovementMethod

/**
 * The movement method for text with links: a tap on a link opens it.
 */
open class MovementMethodBase : LinkMovementMethod() {

    companion object {
        private val instance by lazy { MovementMethodBase() }

        fun getInstance(): MovementMethodBase = instance
    }
}
