/*
 * Fills a social post card from a tweet feed item: user name and handle, a tinted network icon,
 * text with links, avatar and a media grid. The link handler and the media-grid listener are
 * registered once in init. The grid listener reads currentItem, which bind sets, so a photo click
 * reports the current tweet. bind fills the text through bindContent, which rebuilds the link
 * spans from entity triples. It fills the media through bindMedia, which hides the grid when the
 * tweet has no URLs.
 */
package app.feed

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import androidx.core.content.ContextCompat
import app.glide.GlideHelper
import app.gohere.tanzania.R
import app.media.MediaSource
import app.gohere.content.LinkClickHandler
import app.ui.binding.FacebookItemBinding
import app.util.loadAvatar
import app.util.makeGone
import app.util.makeVisible

internal class TweetViewHolder(
    private val binding: FacebookItemBinding,
    onTweetPhotoClick: (List<String>, Int) -> Unit,
    onWeblinkClick: (String) -> Unit
) : BaseViewHolder<FeedItem.Tweet>(binding.root) {

    private var currentItem: FeedItem.Tweet? = null

    init {
        // Forward link clicks in the tweet text to the callback
        LinkClickHandler.attach(1, binding.content)
            .setOnClickSpan { _, url ->
                onWeblinkClick(url)
                return@setOnClickSpan true
            }
        // The first argument is ignored; the tapped position is forwarded together with the
        // current tweet's imagesUrls list.
        binding.mediaGrid.mediaClickListener = { _, position ->
            currentItem?.let { onTweetPhotoClick(it.tweet.imagesUrls, position) }
        }
    }

    private fun bindMedia(mediaUrls: List<String>) {
        if (mediaUrls.isNotEmpty()) {
            binding.mediaGrid.makeVisible()
            binding.mediaGrid.media = mediaUrls.map { MediaSource(it) }

        } else {
            binding.mediaGrid.makeGone()
        }
    }

    /**
     * Each triple is (span, start, end); the offsets must lie within text, or setSpan throws.
     */
    private fun bindContent(text: String?, urlSpans: List<Triple<URLSpan, Int, Int>>) {
        // Null or empty text hides the view; the previous text stays set but is not shown.
        if (text == null || text.isEmpty()) {
            binding.content.makeGone()
        } else {
            binding.content.text = SpannableString(text).apply {
                urlSpans.forEach { entry ->
                    val (urlSpan, start, end) = entry
                    // EXCLUSIVE_EXCLUSIVE stops a span from growing over text inserted at its
                    // edges.
                    setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            binding.content.makeVisible()
        }
    }

    fun bind(item: FeedItem.Tweet) {
        currentItem = item
        val tweet = item.tweet
        binding.userName.text = tweet.username
        // Prefixes the screen name with @, so "abc" shows as "@abc".
        binding.userHandle.text = "@${tweet.userScreenName}"

        binding.socialIcon.setImageResource(R.drawable.ic_twitter)
        binding.socialIcon.setColorFilter(
            ContextCompat.getColor(binding.root.context, R.color.twitter_blue)
        )
        bindContent(tweet.text, tweet.entities)
        GlideHelper.with(binding.avatarImageView).loadAvatar(tweet).into(binding.avatarImageView)
        bindMedia(tweet.thumbnailUrls)
    }

}
