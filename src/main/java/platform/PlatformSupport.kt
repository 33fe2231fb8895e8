package platform

/**
 * Operations whose implementation depends on the platform; these are the plain fallbacks, and
 * subclasses use the platform's own where it has them.
 */
open class PlatformSupport {

    /** Without platform support the suppressed exception is dropped. */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
    }
}
