package me

/**
 * Joins a_2 and ud.c_2 over the same result type R, adding no members.
 */
interface d_2<R> : a_2<R>, ud.c_2<R>
