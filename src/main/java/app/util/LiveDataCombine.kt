/*
 * Merges two or three LiveData sources into one MediatorLiveData that emits a Pair or Triple.
 * Every source change re-reads all current values through combine or combine3. Nothing is emitted
 * until every source holds a non-null value.
 */
package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Combine LiveData sources into a single LiveData
 */
fun <A, B> LiveData<A>.combineLatest(other : LiveData<B>) : LiveData<Pair<A, B>> {
    val result = MediatorLiveData<Pair<A, B>>()

    // The observer's argument is ignored; combine reads both sources' current values, so either
    // change yields a fresh pair.
    result.addSource(this){ combine(this,other,result) }
    result.addSource(other){ combine(this,other,result) }

    // run manually for initial state
    combine(this, other, result)

    // Sources are only observed while the result itself has an active observer.
    return result
}

fun <A, B, C> LiveData<A>.combineLatest(otherB : LiveData<B>, otherC : LiveData<C>) : LiveData<Triple<A, B, C>> {
    val result = MediatorLiveData<Triple<A, B, C>>()

    result.addSource(this){ combine3(this, otherB, otherC, result) }
    result.addSource(otherB){ combine3(this, otherB, otherC, result) }
    result.addSource(otherC){ combine3(this, otherB, otherC, result) }

    // run manually for initial state
    combine3(this, otherB, otherC, result)

    return result

}

/**
 * If either value is null, result keeps its previous value; it is not cleared. Assigning value
 * must happen on the main thread.
 */
private fun <A, B> combine(data : LiveData<A>, data1 : LiveData<B>, result : MediatorLiveData<Pair<A, B>>){
    val dataValue = data.value
    val data1Value = data1.value
    if (dataValue != null && data1Value != null) {
        result.value = Pair(dataValue, data1Value)
    }
}

/**
 * The same rule as combine applies: e.g. with values (1, null, "x") nothing is emitted until the
 * second source gets a value.
 */
private fun <A, B, C> combine3(data : LiveData<A>, data1 : LiveData<B>, data2 : LiveData<C>, result : MediatorLiveData<Triple<A, B, C>>){
    val dataValue = data.value
    val data1Value = data1.value
    val data2Value = data2.value
    if (dataValue != null && data1Value != null && data2Value != null) {
        result.value = Triple(dataValue, data1Value, data2Value)
    }
}


/**
 * A LiveData that has never been set also reports null here.
 */
fun LiveData<*>.hasNullValue() : Boolean {
    return value == null
}
