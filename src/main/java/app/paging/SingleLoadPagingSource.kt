package app.paging

import h1.s0_2
import rc.t_2
import ue.a

// Paging source whose pages are loaded through an Rx Single
abstract class SingleLoadPagingSource<Key : Any, Value : Any> : s0_2<Key, Value>() {

    abstract fun loadSingle(
        params: s0_2.a_2<Key>
    ): t_2<s0_2.b_2<Key, Value>>

    /**
     * Each suspend load is served by the Single that loadSingle builds from params.
     */
    override suspend fun e(
        params: s0_2.a_2<Key>,
    ): s0_2.b_2<Key, Value> =
        loadSingle(params).a()
}
