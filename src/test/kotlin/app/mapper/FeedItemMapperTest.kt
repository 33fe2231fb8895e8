/*
 * Checks FeedItemMapper against feed JSON that Gson parses through FeedResponse. Tweet, Instagram,
 * Facebook and advertorial entries each become their feed item, and an entry of unknown type
 * parses to null. Each test wraps one entry in an items array and maps it with the matching mapper
 * function.
 */
package app.mapper

import app.dto.FeedItemDto
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import response.FeedResponse

@RunWith(RobolectricTestRunner::class)
class FeedItemMapperTest {

    /**
     * Robolectric creates App, which starts Koin, for each test; stopping Koin here lets the next
     * test's App start it afresh.
     */
    @After
    fun tearDown() = stopKoin()

    private val gson = Gson()

    /**
     * single() fails unless parsing yields exactly one element; a null element passes through the
     * cast when T is nullable.
     */
    private inline fun <reified T> item(json: String): T = gson.fromJson("""{"items":[$json]}""", FeedResponse::class.java).items.single() as T

    @Test
    fun tweetKeepsPhotosAlignedAndLinksMentionsAndUrlsCountedInCodePoints() {
        // "😀 " is two code points but three chars; the mention covers "@ada" at code points 2..6.
        val dto = item<FeedItemDto.TweetDto>(
            """{"type":"tweet","content":{"id":7,"text":"😀 @ada see x.example","author":{"name":"A","handle":"a","avatar_url":"u"},
              "media":[{"type":"photo","url":"p1","thumbnail_url":"t1"},{"type":"video","url":"v","thumbnail_url":"tv"},{"type":"photo","url":"p2","thumbnail_url":"t2"}],
              "entities":[{"start":2,"end":6,"kind":"mention","value":"ada"},{"start":11,"end":20,"kind":"link","value":"https://x.example"},{"start":0,"end":1,"kind":"hashtag","value":"h"}]}}"""
        )

        val tweet = FeedItemMapper.toMentionFeedItem(dto).tweet

        // The video in the middle is dropped from both lists, so photos and thumbnails stay
        // index-aligned.
        assertEquals(listOf("p1", "p2"), tweet.imagesUrls)
        assertEquals(listOf("t1", "t2"), tweet.thumbnailUrls)
        // The hashtag entity yields no link, leaving two entities; the mention's value becomes a
        // profile URL.
        assertEquals(listOf("https://twitter.com/ada", "https://x.example"), tweet.entities.map { it.first.url })
        // Code points 2..6 become chars 3..7, because the emoji takes two chars but one code
        // point.
        assertEquals(3 to 7, tweet.entities[0].second to tweet.entities[0].third)
    }

    @Test
    fun instagramKeepsOnlyPhotosInOrder_facebookAndAdvertorialTreatMissingListsAsEmpty() {
        val instagram = FeedItemMapper.toLinkFeedItem(item(
            """{"type":"instagram","content":{"user_id":3,"author":{"avatar_url":"av","username":"ig","full_name":"I G"},"text":"#tag",
              "media":[{"type":"photo","url":"a"},{"type":"video","url":"b"},{"type":"photo","url":"c"}]}}"""
        )).post
        assertEquals(listOf("a", "c"), instagram.imageUrls)
        assertEquals("I G", instagram.userFullName)
        assertEquals("av", instagram.avatarUrl)

        val facebook = FeedItemMapper.toVideoFeedItem(item(
            """{"type":"facebook","content":{"id":"f","avatar_url":"av","author":{"name":"F B","handle":"fb","url":"https://fb.example/p"},"message":"hi"}}"""
        )).post
        // With no attachments key in the JSON, the result is still an empty list, not null.
        assertTrue(facebook.attachments.isEmpty())
        assertEquals("hi", facebook.message)
        assertEquals("https://fb.example/p", facebook.url)

        val advertorial = FeedItemMapper.toPhotoFeedItem(item("""{"type":"advertorial","advertorial":{"id":"ad","title":"T"}}""")).advertorial
        assertTrue(advertorial.images.isEmpty())
        assertEquals("T", advertorial.title)
    }

    @Test
    fun anEntryOfAnUnknownTypeIsReadAsNothing() {
        // The unknown type poll deserializes to a null entry rather than throwing.
        assertNull(item<FeedItemDto?>("""{"type":"poll","content":{}}"""))
    }
}
