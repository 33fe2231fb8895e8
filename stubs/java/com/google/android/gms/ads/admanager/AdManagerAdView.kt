// Stand-in for the Ad Manager banner view (Ad Manager is not served here): no ad is fetched; a
// request shows a plain placeholder and reports a load, and the last request's targeting is kept.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize

class AdManagerAdView(context: Context) : FrameLayout(context) {

    var adUnitId: String = ""
    var adListener: AdListener? = null
    var adSizes: List<AdSize> = emptyList()
        private set
    var lastRequest: AdManagerAdRequest? = null
        private set

    fun setAdSizes(vararg sizes: AdSize) {
        adSizes = sizes.toList()
    }

    fun loadAd(request: AdManagerAdRequest) {
        lastRequest = request
        if (childCount == 0) {
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                text = "Ad"
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        // Every request reports a load and none reports a failure, unlike the real view, which can
        // call onAdFailedToLoad.
        post { adListener?.onAdLoaded() }
    }

    fun resume() {}

    fun destroy() {
        adListener = null
        removeAllViews()
    }
}
