/*
 * Supplies random numbers from the calling thread's ThreadLocalRandom.
 */
package app.random

import app.platform.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadRandomProvider : RandomProvider() {

    override fun nextIntInRange(from: Int, until: Int): Int {
        // The upper bound is exclusive and must exceed from, or nextInt throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    /**
     * Each access looks up the current thread's instance.
     */
    override val random: Random
        get() = ThreadLocalRandom.current()
}
