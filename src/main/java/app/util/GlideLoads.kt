package app.util

import android.graphics.drawable.Drawable
import app.gohere.tanzania.R
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import model.Media

/**
 * A round avatar of [media], with the avatar placeholder while it loads or when it has none.
 */
fun RequestManager.loadAvatar(media: Media): RequestBuilder<Drawable> =
    load(media).placeholder(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar).circleCrop()

/**
 * The profile picture of [media], loaded as its avatar.
 */
fun RequestManager.loadProfileImage(media: Media): RequestBuilder<Drawable> = loadAvatar(media)
