package me

import kotlin.reflect.KCallable as a_2

/**
 * Joins a_2 (KCallable) and Function over the same result type R, adding no members.
 */
interface d_2<R> : a_2<R>, Function<R>
