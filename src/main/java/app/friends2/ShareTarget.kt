/*
 * Lists the channels a user can pick to invite friends, each pairing a label and icon resource
 * with its own share and availability logic. Each constant overrides share, which launches the
 * channel from an Activity, and isAvailable, which takes only a Context and can be called before
 * share. WHATSAPP, TWITTER, EMAIL and OTHER send the message from the companion's buildMessage,
 * while FACEBOOK shares a dynamic link made from the same content URL.
 */
package app.friends2

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.config.AppUrls
import app.facebook.FacebookShare
import app.gohere.tanzania.R
import app.share.ShareLinkBuilder
import app.util.isAvailable
import com.twitter.sdk.android.tweetcomposer.TweetComposer

/**
 * Share targets for inviting friends.
 */
enum class ShareTarget(@StringRes val labelRes: Int, @DrawableRes val iconRes: Int) {
    FACEBOOK(R.string.invite_friends_via_facebook, R.drawable.ic_facebook) {
        override fun share(activity: Activity) {
            FacebookShare.show(activity, ShareLinkBuilder.toDynamicLink(AppUrls.contentUrl.toString()))
        }

        override fun isAvailable(context: Context): Boolean {
            // Builds a fresh link object and passes only its Java class to FacebookShare.canShow,
            // so the answer depends on the kind of content, not on this URL.
            return FacebookShare.canShow(
                ShareLinkBuilder.toDynamicLink(AppUrls.contentUrl.toString()).javaClass
            )
        }
    },
    WHATSAPP(R.string.whatsapp, R.drawable.ic_whatsapp) {
        override fun share(activity: Activity) {
            activity.startActivity(createIntent(activity))
        }

        override fun isAvailable(context: Context): Boolean {
            // Builds the same intent that share launches, so the check and the launch agree on
            // package, type and text.
            return context.isAvailable(createIntent(context))
        }

        private fun createIntent(context: Context): Intent {
            return Intent(Intent.ACTION_SEND)
                .setPackage("com.whatsapp")
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, buildMessage(context))
        }
    },
    TWITTER(R.string.twitter, R.drawable.ic_twitter) {
        override fun share(activity: Activity) {
            activity.startActivity(createIntent(activity))
        }

        // No check is made, so TWITTER is reported available for every context.
        override fun isAvailable(context: Context): Boolean = true

        private fun createIntent(context: Context): Intent {
            return TweetComposer.Builder(context)
                .text(buildMessage(context))
                .createIntent()
        }
    },
    EMAIL(R.string.email, R.drawable.ic_email) {
        override fun share(activity: Activity) {
            // Wraps the intent in a system chooser so the user picks which app handles it.
            activity.startActivity(Intent.createChooser(createIntent(activity), ""))
        }

        override fun isAvailable(context: Context): Boolean {
            return context.isAvailable(createIntent(context))
        }

        private fun createIntent(context: Context): Intent {
            return Intent(Intent.ACTION_SEND)
                .setType("message/rfc822")
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.join_me_on))
                .putExtra(Intent.EXTRA_TEXT, buildMessage(context))
        }
    },
    OTHER(R.string.other, R.drawable.ic_share) {
        override fun share(activity: Activity) {
            activity.startActivity(Intent.createChooser(createIntent(activity), ""))
        }

        override fun isAvailable(context: Context): Boolean {
            return context.isAvailable(createIntent(context))
        }

        private fun createIntent(context: Context): Intent {
            return Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, buildMessage(context))
        }
    };

    abstract fun share(activity: Activity)
    abstract fun isAvailable(context: Context): Boolean

    companion object {
        /**
         * Joins the localized invitation text and the content URL with a newline. It sits in the
         * companion so every constant body can call it while it stays private to the enum.
         */
        private fun buildMessage(context: Context): String {
            return context.getString(R.string.join_me_on_to) + "\n" + AppUrls.contentUrl
        }
    }
}
