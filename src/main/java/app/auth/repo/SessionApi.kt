/*
 * Declares one paged feed read, a Flowable of PagingData that takes a refresh flag.
 */
package app.auth.repo

import androidx.paging.PagingData

import io.reactivex.Flowable

import app.feed.FeedItem

interface SessionApi {
    fun getFeed(refresh: Boolean): Flowable<PagingData<FeedItem>>
}
