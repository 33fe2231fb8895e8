/*
 * Converts each feed response variant into its matching app feed item. Advertorials, Instagram
 * posts, Facebook posts, reviews and tweets each have one method, and each copies content fields
 * into the app model. Along the way it filters media down to photos, fills in empty lists for
 * missing collections and hands nested parts to ReviewMapper and ProfileMapper. The tweet path
 * also turns entity offsets into clickable URL spans over the tweet text.
 */
package app.mapper

import android.text.style.URLSpan
import app.util.codePointOffset
import app.feed.FeedItem
import app.gohere.content.Advertorial
import app.gohere.content.Attachment
import app.gohere.content.FacebookContent
import app.gohere.content.InstagramContent
import app.gohere.content.TweetContent as Tweet
import app.dto.FeedItemDto

object FeedItemMapper {

    /**
     * Advertorial images may be absent; a null image list becomes an empty list, and each image
     * goes through ReviewMapper.toReview to keep its ratio.
     */
    fun toPhotoFeedItem(feedItem: FeedItemDto.AdvertorialDto) =
            FeedItem.AdvertorialItem(Advertorial(feedItem.content.id,
                                                 feedItem.content.images
                                                         .orEmpty()
                                                         .map(ReviewMapper::toReview),
                                                 feedItem.content.title,
                                                 feedItem.content.summary,
                                                 feedItem.content.link,
                                                 feedItem.content.author,
                                                 feedItem.content.source))

    /**
     * Only media whose type is exactly "photo" are kept, and only their URLs; any other media type
     * is dropped.
     */
    fun toLinkFeedItem(feedItem: FeedItemDto.InstagramDto) =
            FeedItem.Instagram(InstagramContent(feedItem.content.userId,
                                                feedItem.content.author.fullName,
                                                feedItem.content.author.username,
                                                feedItem.content.author.avatarUrl,
                                                feedItem.content.text,
                                                feedItem.content.media
                                                        .asSequence()
                                                        .filter { it.type == "photo" }
                                                        .map { it.url }
                                                        .toList()))

    /**
     * Each attachment is copied field by field into an Attachment, and a missing attachment list
     * yields an empty list.
     */
    fun toVideoFeedItem(feedItem: FeedItemDto.FacebookDto) =
            FeedItem.Facebook(FacebookContent(feedItem.content.id,
                                              feedItem.content.message,
                                              feedItem.content.author.name,
                                              feedItem.content.author.handle,
                                              feedItem.content.avatarUrl,
                                              feedItem.content.attachments
                                                      .orEmpty()
                                                      .map { Attachment(it.title, it.url, it.type, it.imageUrl, it.description) },
                                              feedItem.content.author.url))

    /**
     * The review content is mapped by ProfileMapper.mapProfile, and reveal is passed through
     * unchanged to the feed item.
     */
    fun toTextFeedItem(feedItem: FeedItemDto.ReviewDto, reveal: Boolean) =
            FeedItem.Review(ProfileMapper.mapProfile(feedItem.content), reveal)

    /**
     * Builds a tweet item with photo thumbnails and full-size URLs, plus a triple of span, start
     * and end for each mention or link entity.
     */
    fun toMentionFeedItem(feedItem: FeedItemDto.TweetDto): FeedItem.Tweet {
        // Photos are filtered once, so the thumbnail list and the URL list stay index-aligned, one
        // entry per photo.
        val photos = (feedItem.content.media.orEmpty())
                .filter { it.type == "photo" }

        return FeedItem.Tweet(Tweet(feedItem.content.id,
                                    feedItem.content.text,
                                    feedItem.content.author.name,
                                    feedItem.content.author.handle,
                                    feedItem.content.author.avatarUrl,
                                    photos.map(FeedItemDto.TweetDto.MediaDto::thumbnailUrl),
                                    photos.map(FeedItemDto.TweetDto.MediaDto::url),
                                    feedItem.content.entities.orEmpty().mapNotNull {
                                        // Entity offsets are counted in code points of the tweet text
                                        val start = it.start.codePointOffset(feedItem.content.text.orEmpty())
                                        // Both offsets are converted against the same text, with a
                                        // null text treated as empty, and the spans use the
                                        // converted values rather than the raw entity indices.
                                        val end = it.end.codePointOffset(feedItem.content.text.orEmpty())

                                        when (it.kind) {
                                            "mention" -> Triple(URLSpan("https://twitter.com/${it.value}"), start, end)
                                            "link" -> Triple(URLSpan(it.value), start, end)
                                            else -> null
                                        }
                                    }))
    }
}
