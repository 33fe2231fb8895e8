package app.util

import app.option.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Turns a Maybe into a Single that always emits. A value is wrapped as an Optional, and an empty
 * Maybe yields None.
 */
fun <T : Any> Maybe<T>.toOptionalSingle(): Single<Optional<T>> = map { it.toOptional() }.toSingle(None)
