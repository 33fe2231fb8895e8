package app.util

import android.graphics.drawable.Drawable
import app.gohere.content.Avatar
import app.gohere.tanzania.R
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * Loads a user's or author's picture (any model GHGlideModule knows: Media, Author, a url or uri)
 * as a circle, with the avatar placeholder while loading and when there is none.
 */
fun RequestManager.loadAvatar(model: Any?): RequestBuilder<Drawable> =
    load(model)
        .placeholder(R.drawable.placeholder_avatar)
        .error(R.drawable.placeholder_avatar)
        .fallback(R.drawable.placeholder_avatar)
        .circleCrop()

/**
 * Loads the avatar of a profile being edited: the stored picture, the newly picked one, or the
 * placeholder when there is none.
 */
fun RequestManager.loadImage(avatar: Avatar): RequestBuilder<Drawable> =
    loadAvatar(
        when (avatar) {
            is Avatar.Remote -> avatar.url
            is Avatar.Changed -> avatar.uri
            Avatar.Default, Avatar.Removed -> null
        }
    )
