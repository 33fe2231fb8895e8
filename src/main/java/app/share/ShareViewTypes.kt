package app.share

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out view type ids that are unique in the process, so cell types of adapters joined in one
 * ConcatAdapter (with shared view types) never collide.
 */
class ShareViewTypes private constructor() {
    /**
     * Ids only grow and are never reused; getAndIncrement keeps them unique across threads.
     */
    private val next = AtomicInteger(1000)

    fun viewType(): Int = next.getAndIncrement()

    companion object {
        val instance = ShareViewTypes()
    }
}
