package app.resource

/**
 * A loaded value with the state of its loading; data may stand beside Loading and Error too, as the
 * last value known.
 */
data class Resource<out T>(val status: ResourceStatus, val data: T?) {

    companion object {
        fun <T> success(data: T): Resource<T> = Resource(ResourceStatus.Success, data)

        /**
         * Same as success(null): the status is Success but there is no data.
         */
        fun <T> successEmpty(): Resource<T> = Resource(ResourceStatus.Success, null)

        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.Loading, data)

        fun <T> loadingEmpty(): Resource<T> = Resource(ResourceStatus.Loading, null)

        /**
         * The last known data stays beside the error, so a screen can keep showing it.
         */
        fun <T> error(error: Throwable, data: T? = null): Resource<T> = Resource(ResourceStatus.Error(error), data)
    }
}

/**
 * Error holds its throwable; Loading and Success are objects and compare with ==.
 */
sealed class ResourceStatus {
    object Loading : ResourceStatus()
    object Success : ResourceStatus()
    data class Error(val error: Throwable) : ResourceStatus()
}

/**
 * The state of an action the user started (save, delete, follow...).
 */
sealed class ActionStatus {
    object Idle : ActionStatus()
    object Saving : ActionStatus()
    object Saved : ActionStatus()
    data class ActionError(val error: Throwable) : ActionStatus()
}
