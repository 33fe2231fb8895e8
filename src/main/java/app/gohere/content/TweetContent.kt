package app.gohere.content

import android.text.style.URLSpan
import model.Author

/**
 * Represents a Tweet.
 * @param text The actual tweet text
 * @param username The user's displayed name
 * @param userScreenName The user's actual twitter username
 * @param avatarUrl The Url of the user's avatar
 * @param imagesUrls A list of image URLs posted along side the tweet
 */
data class TweetContent(
    val id: Long,
    val text: String?,
    val username: String,
    val userScreenName: String,
    override val avatarUrl: String,
    val thumbnailUrls: List<String>,
    val imagesUrls: List<String>,
    val entities: List<Triple<URLSpan, Int, Int>>
) : Author
