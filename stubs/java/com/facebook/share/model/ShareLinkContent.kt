// Stand-in for the Facebook SDK's ShareLinkContent (sharing to Facebook is not rebuilt here): a
// link to share, made with its Builder.
package com.facebook.share.model

import android.net.Uri

class ShareLinkContent private constructor(val contentUrl: Uri?) {

    class Builder {
        private var contentUrl: Uri? = null

        fun setContentUrl(contentUrl: Uri?): Builder = apply { this.contentUrl = contentUrl }

        fun build(): ShareLinkContent = ShareLinkContent(contentUrl)
    }
}
