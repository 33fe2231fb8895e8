// Stand-in for facebook-share's ShareContent (the Facebook SDK is not rebuilt here): what a share
// dialog is given.
package com.facebook.share.model

import android.net.Uri

abstract class ShareContent(val contentUrl: Uri?)
