/*
 * Exposes the feed as an RxJava Flowable of paged items, loading 20 items both at first and per
 * page, without placeholders.
 */
package app.social

import app.local.AppConfigPreferences
import app.feed.FeedItem
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava2.flowable
import nl.selsaren.gohere.network.FeedApi
import io.reactivex.Flowable
import app.auth.repo.SessionApi
import feed2.FeedPagingSource

class FeedRepository(
    private val feedApi: FeedApi,
    private val configStore: AppConfigPreferences
) : SessionApi {

    override fun getFeed(showSeparators: Boolean): Flowable<PagingData<FeedItem>> =
        Pager(
            PagingConfig(
                pageSize = 20,
                enablePlaceholders = false,
                initialLoadSize = 20
            )
        ) {
            // The factory builds a fresh FeedPagingSource whenever the Pager needs one, passing
            // the separator flag through.
            FeedPagingSource(feedApi, showSeparators, configStore)
        }.flowable
}
