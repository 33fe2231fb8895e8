package app.option.rx

import app.option.Option
import io.reactivex.Maybe

/**
 * The stored regions, when there are any: an absent or empty list completes empty.
 */
fun <T : Any> Maybe<Option<List<T>>>.collectRegions(): Maybe<List<T>> =
    filter { !it.value.isNullOrEmpty() }.map { it.value!! }
