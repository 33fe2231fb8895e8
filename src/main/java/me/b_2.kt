package me

import kotlin.reflect.KClassifier as c_2

/**
 * Type with a name and a check on an arbitrary value; T does not appear in these members.
 */
interface b_2<T> : c_2 {
    fun a(): String
    fun b(value: Any?): Boolean
}
