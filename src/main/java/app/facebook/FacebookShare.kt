package app.facebook

import android.app.Activity
import android.content.Intent
import com.facebook.share.model.ShareLinkContent

/**
 * Shares a link to Facebook. Sharing to Facebook is not rebuilt here: the link goes out as a plain
 * text share.
 */
object FacebookShare {

    fun show(activity: Activity, content: ShareLinkContent) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, content.contentUrl?.toString())
        // The chooser has an empty title. A null contentUrl sends the share with no text.
        activity.startActivity(Intent.createChooser(intent, ""))
    }

    /**
     * True for every content type.
     */
    fun canShow(contentType: Class<out ShareLinkContent>): Boolean = true
}
