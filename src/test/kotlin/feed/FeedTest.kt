package feed

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import app.bucketlist.ListsTestSupport
import app.feed.FeedItem
import app.local.AppConfigPreferences
import backend.Backend
import feed2.FeedPagingSource
import nl.selsaren.gohere.network.FeedApi
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.ReviewApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import request.NewReviewBody
import retrofit2.Retrofit
import app.auth.repo.PlaceApi2

/** J23: the feed pages the reviews of followed users, newest first; a guest gets the login prompt. */
@RunWith(RobolectricTestRunner::class)
class FeedTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    private fun review(retrofit: Retrofit, place: String, text: String) {
        retrofit.create(ReviewApi::class.java).addReview(NewReviewBody(emptySet(), place, null, 4, text)).blockingGet()
        Thread.sleep(5)
    }

    private fun page(source: FeedPagingSource, params: LoadParams<String>) =
        source.loadSingle(params).blockingGet() as LoadResult.Page<String, FeedItem>

    private fun LoadResult.Page<String, FeedItem>.texts() = data.map { (it as? FeedItem.Review)?.review?.text ?: "prompt" }

    @Test
    fun followedUsersReviewsNewestFirstOverTwoPages_guestSeesTheLoginPrompt() {
        val koin = GlobalContext.get()
        val retrofit = koin.get<Retrofit>()
        val auth = koin.get<PlaceApi2>()
        val bea = ListsTestSupport.signIn("bea@example.org", "Bea")
        review(retrofit, "place-1", "b1")
        val cem = ListsTestSupport.signIn("cem@example.org", "Cem")
        review(retrofit, "place-2", "c1")
        ListsTestSupport.signIn("dan@example.org", "Dan")
        review(retrofit, "place-3", "not followed")
        auth.login("bea@example.org", "engine42").blockingGet()
        review(retrofit, "place-4", "b2")
        val ada = ListsTestSupport.signIn("ada@example.org")
        retrofit.create(FriendsApi::class.java).followUser(ada, bea).blockingAwait()
        retrofit.create(FriendsApi::class.java).followUser(ada, cem).blockingAwait()

        val source = FeedPagingSource(retrofit.create(FeedApi::class.java), true, koin.get<AppConfigPreferences>())
        val first = page(source, LoadParams.Refresh(null, 2, false))
        val second = page(source, LoadParams.Append(first.nextKey!!, 2, false))
        assertEquals(listOf("b2", "c1"), first.texts())
        assertEquals(listOf("b1"), second.texts())

        val guest = FeedPagingSource(retrofit.create(FeedApi::class.java), false, koin.get<AppConfigPreferences>())
        assertEquals(listOf("b2", "prompt", "c1"), page(guest, LoadParams.Refresh(null, 2, false)).texts())
    }
}
