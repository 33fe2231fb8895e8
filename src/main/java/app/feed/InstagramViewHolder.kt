/*
 * Binds one Instagram post card. bind fills the name and handle, turns the caption into clickable
 * spans through bindText, loads the avatar and hands the image URLs to the media grid. Link taps
 * go to onLinkClick. Grid taps send the whole imageUrls list and the tapped index to
 * onInstagramPhotoClick. Both listeners are attached once in init and read the item field, which
 * bind replaces on each reuse.
 */
package app.feed

import android.text.SpannableString
import android.text.Spanned
import android.text.util.Linkify
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.feed.FeedItem.Instagram
import app.gohere.content.LinkClickHandler
import app.gohere.tanzania.R
import app.glide.GlideHelper
import app.media.MediaSource
import app.ui.binding.FeedInstagramItemBinding
import app.util.ColoredLinkSpan
import app.util.loadAvatar
import app.util.makeGone
import app.util.makeVisible

/**
 * ViewHolder for the Instagram item.
 */
class InstagramViewHolder(
    private val binding: FeedInstagramItemBinding,
    private val onInstagramPhotoClick: (List<String>, Int) -> Unit,
    private val onLinkClick: (String) -> Unit,
) : BaseViewHolder<Instagram>(binding.root) {

    /**
     * Null before the first bind, so grid taps are ignored until then.
     */
    private var item: Instagram? = null

    init {
        with(LinkClickHandler) {
            // Web URL taps on the content view are forwarded to onLinkClick.
            attach(Linkify.WEB_URLS, binding.content).setOnClickSpan { view, url ->
                handleLinkClick(view, url)
            }
        }
        // The grid is filled from the same imageUrls list, so the index points into that list.
        binding.mediaGrid.mediaClickListener = { _, index ->
            item?.post?.imageUrls?.let { onInstagramPhotoClick(it, index) }
        }
    }

    private fun handleLinkClick(view: TextView, url: String): Boolean {
        onLinkClick(url)
        return true
    }

    private fun bindMedia(urls: List<String>) {
        if (urls.isNotEmpty()) {
            binding.mediaGrid.makeVisible()
            binding.mediaGrid.media =
                urls.map { MediaSource(it) }
        } else {
            binding.mediaGrid.makeGone()
        }
    }

    private fun bindText(message: String?) {
        if (message.isNullOrEmpty()) {
            binding.content.makeGone()
        } else {
            // Mentions, hashtags and web links become clickable spans
            binding.content.text = SpannableString(message).apply {
                // Matches @mentions made of word characters and dots, #hashtags made of word
                // characters, and any run starting with http up to the next whitespace.
                Regex("@(\\w|\\.)+|#\\w+|http[^\\s]+")
                    .findAll(message)
                    .map { matchResult ->
                        val result = matchResult.value
                        var url = result
                        val colorOverride = if (result.startsWith("@")) {
                            url = "https://www.instagram.com/" + url.substring(1)
                            null
                        } else if (result.startsWith("#")) {
                            // Hashtags link to the tag page and get the onBackground_primary
                            // color.
                            url = "https://www.instagram.com/explore/tags/" + url.substring(1)
                            ContextCompat.getColor(itemView.context, R.color.onBackground_primary)
                        } else {
                            // Plain http matches use their own text as the URL with no color
                            // override.
                            null
                        }
                        // MatchResult.range is inclusive, so the end passed to setSpan below adds
                        // 1, e.g. "@a.b" found at index 3 spans 3 to 7.
                        ColoredLinkSpan(url, false, colorOverride) to matchResult.range
                    }
                    .forEach { (span, range) ->
                        setSpan(
                            span,
                            range.first,
                            range.last + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
            }
            binding.content.makeVisible()
        }
    }

    fun bind(item: Instagram) {
        this.item = item
        item.post.apply {
            binding.profileFullname.text = userFullName
            // The handle is shown with a leading @.
            binding.profileHandle.text = "@$username"

            bindText(text)

            // Profile picture
            GlideHelper.with(binding.avatarImageView)
                .loadAvatar(this)
                .into(binding.avatarImageView)

            // Media
            bindMedia(imageUrls)
        }
    }
}
