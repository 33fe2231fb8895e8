package app.util

import android.graphics.drawable.Drawable
import app.gohere.content.Avatar
import app.gohere.tanzania.R
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import model.Media

/**
 * A round avatar of [media] (any model GHGlideModule knows: Media, Author, a url or uri), with the
 * avatar placeholder while it loads or when it has none.
 */
fun RequestManager.loadAvatar(media: Any?): RequestBuilder<Drawable> =
    load(media).placeholder(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar)
        .fallback(R.drawable.placeholder_avatar).circleCrop()

/**
 * The profile picture of [media], loaded as its avatar.
 */
fun RequestManager.loadProfileImage(media: Media): RequestBuilder<Drawable> = loadAvatar(media)

/**
 * The avatar of a profile being edited: the stored picture, the newly picked one, or the
 * placeholder when there is none.
 */
fun RequestManager.loadImage(avatar: Avatar): RequestBuilder<Drawable> =
    loadAvatar(
        when (avatar) {
            is Avatar.Remote -> avatar.url
            is Avatar.Changed -> avatar.uri
            // A null model skips the request, and Glide shows the fallback, which is the avatar
            // placeholder. A removed avatar therefore shows the placeholder at once, not the
            // stored picture.
            Avatar.Default, Avatar.Removed -> null
        }
    )
