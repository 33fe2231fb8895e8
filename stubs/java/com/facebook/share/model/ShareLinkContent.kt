// Stand-in for facebook-share's ShareLinkContent (the Facebook SDK is not rebuilt here): a link to
// share, built with its Builder.
package com.facebook.share.model

import android.net.Uri

class ShareLinkContent private constructor(contentUrl: Uri?) : ShareContent(contentUrl) {

    class Builder {
        private var contentUrl: Uri? = null

        fun setContentUrl(contentUrl: Uri?) = apply { this.contentUrl = contentUrl }

        fun build() = ShareLinkContent(contentUrl)
    }
}
