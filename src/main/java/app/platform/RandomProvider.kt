package app.platform

import java.util.Random

/**
 * Source of random numbers of a platform.
 */
abstract class RandomProvider {
    /**
     * Subclasses choose the generator, so a seeded one gives repeatable results.
     */
    abstract val random: Random

    /** A number in [from, until). */
    abstract fun nextIntInRange(from: Int, until: Int): Int
}
