package app.auth.repo

import app.feed.FeedItem

interface SessionApi {
    /**
     * refresh set to true asks for fresh feed data rather than cached.
     */
    fun getFeed(refresh: Boolean): rc.f_2<h1.o0_2<FeedItem>>
}
