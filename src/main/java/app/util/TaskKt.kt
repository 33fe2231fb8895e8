package app.util

import com.google.android.gms.tasks.Task
import io.reactivex.Single

/** The task's result as a Single: its value, or its failure as the error. */
fun <T : Any> Task<T>.toSingle(): Single<T> = Single.create { emitter ->
    addOnSuccessListener { emitter.onSuccess(it) }
    addOnFailureListener { emitter.onError(it) }
}
