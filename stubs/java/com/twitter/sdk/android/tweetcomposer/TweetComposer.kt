// Stand-in for the Twitter kit's TweetComposer (not served): its Builder makes a plain text share
// intent with the tweet's text.
package com.twitter.sdk.android.tweetcomposer

import android.content.Context
import android.content.Intent

class TweetComposer {

    class Builder(private val context: Context) {
        private var text: String? = null

        fun text(text: String): Builder = apply { this.text = text }

        /**
         * This always makes a plain text share, while the real composer prefers the Twitter app
         * and falls back to a web intent.
         */
        fun createIntent(): Intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
    }
}
