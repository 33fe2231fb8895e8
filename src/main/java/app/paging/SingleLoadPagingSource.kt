package app.paging

import androidx.paging.PagingSource
import io.reactivex.Single
import kotlinx.coroutines.rx2.await

// Paging source whose pages are loaded through an Rx Single
abstract class SingleLoadPagingSource<Key : Any, Value : Any> : PagingSource<Key, Value>() {

    abstract fun loadSingle(
        params: LoadParams<Key>
    ): Single<LoadResult<Key, Value>>

    /**
     * Each suspend load is served by the Single that loadSingle builds from params.
     */
    override suspend fun load(
        params: LoadParams<Key>,
    ): LoadResult<Key, Value> =
        loadSingle(params).await()
}
