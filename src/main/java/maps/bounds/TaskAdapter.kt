/*
 * Wraps a Play services task as a LocationResult.
 */
package maps.bounds

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import geo.LocationResult

class TaskAdapter<T>(
    private val task: Task<T>
) : LocationResult<T> {
    override val isComplete: Boolean
        get() = task
            .isComplete

    /**
     * Blocks until the task finishes; Tasks.await throws if called on the main thread.
     */
    override fun await(): T = Tasks
        .await(task)

    /**
     * Throws if the task has not completed yet.
     */
    override fun getResult(): T = task
        .result

    /**
     * Lets GoogleMapAdapter receive the location without blocking.
     */
    fun addOnSuccessListener(listener: (T) -> Unit) {
        task.addOnSuccessListener { listener(it) }
    }
}
