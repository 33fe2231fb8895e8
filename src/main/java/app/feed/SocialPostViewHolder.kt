/*
 * Binds one Facebook post card: the name, a facebook.com handle, the tinted platform icon, the
 * message, the avatar and the media grid. A tap anywhere on the card sends the bound item to
 * onItemClick. A grid tap sends each attachment's image or page URL, with the tapped index, to
 * onFacebookAttachmentClick. Both listeners are set once in init and read the item field.
 */
package app.feed

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import app.feed.FeedItem.Facebook
import app.gohere.content.Attachment
import app.gohere.tanzania.R
import app.glide.GlideHelper
import app.media.MediaSource
import app.ui.binding.FacebookItemBinding
import app.gohere.text.MovementMethodBase
import app.util.loadAvatar
import app.util.makeGone
import app.util.makeVisible

/**
 * ViewHolder for the Facebook item.
 */
class SocialPostViewHolder(
    private val binding: FacebookItemBinding,
    private val onItemClick: (FeedItem) -> Unit,
    private val onFacebookAttachmentClick: (List<String>, Int) -> Unit,
) : BaseViewHolder<Facebook>(binding.root) {

    /**
     * Null before the first bind, so card and grid taps are ignored until then.
     */
    private var item: Facebook? = null

    init {
        binding.content.movementMethod = MovementMethodBase.getInstance()
        binding.mediaGrid.mediaClickListener = { _, index ->
            item?.let { onFacebookAttachmentClick(it.post.attachments.map { attachment -> attachment.imageUrl ?: attachment.url }, index) }
        }
        itemView.setOnClickListener { notifyItemClick(it) }
    }

    private fun notifyItemClick(view: View) {
        item?.let { onItemClick(it) }
    }

    private fun bindMedia(attachments: List<Attachment>) {
        if (attachments.isNotEmpty()) {
            binding.mediaGrid.makeVisible()
            // Only attachments of type photo or share reach the grid, and each is shown by its
            // imageUrl or, when that is null, its url.
            binding.mediaGrid.media = attachments.asSequence().filter { arrayOf("photo", "share").contains(it.type) }.map { MediaSource(it.imageUrl ?: it.url) }.toList()
        } else {
            binding.mediaGrid.makeGone()
        }
    }
    fun bind(item: Facebook) {
        this.item = item
        item.post.apply {
            binding.profileFullname.text = formattedUsername
            binding.profileHandle.text = "facebook.com/$username"

            // Platform styling
            binding.platformIcon.setImageResource(R.drawable.ic_facebook)
            // The icon tint is set to the facebook_blue color on every bind.
            binding.platformIcon.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.facebook_blue,
                    ),
                )

            // Content
            if (message.isNullOrEmpty()) {
                binding.content.makeGone()
            } else {
                binding.content.makeVisible()
                binding.content.text = message
            }

            // Profile picture
            GlideHelper.with(binding.avatarImageView)
                .loadAvatar(this)
                .into(binding.avatarImageView)

            // Media
            bindMedia(attachments)
        }
    }
}
