/*
 * Adapts an AdManagerAdView to the BannerAd contract by forwarding size, ad unit, payload and
 * lifecycle calls to the wrapped view, and by turning SDK callbacks into BannerListener calls. The
 * ad unit id is set through setTitle and read back through adUnitId. bind expects a payload whose
 * value is an AdManagerAdRequest, such as one built by PublisherRequestBuilder.
 */
package app.ads

import android.content.Context
import banner.AdPayload
import banner.BannerAd
import banner.BannerListener
import banner.BannerType
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

internal class PublisherAdView(context: Context) : BannerAd(context) {

    private val adView: AdManagerAdView = AdManagerAdView(context)

    override val view: AdManagerAdView
        get() = adView

    private var listener: BannerListener? = null

    override fun setType(size: BannerType) {
        // Only BannerType.BANNER sets a size, and any other type leaves the view's sizes
        // unchanged.
        when (size) {
            BannerType.BANNER -> adView.setAdSizes(AdSize.BANNER)
            else -> Unit
        }
    }

    override fun setTitle(value: String) {
        adView.adUnitId = value
    }

    override fun bind(publisherAdRequest: AdPayload<*>) {
        // The cast throws ClassCastException if the payload holds anything but an
        // AdManagerAdRequest.
        adView.loadAd(publisherAdRequest.payload as AdManagerAdRequest)
    }

    override fun setListener(listener: BannerListener?) {
        this.listener = listener
        // Each call installs a new adapter, so only the latest listener gets callbacks, and null
        // installs one that drops them.
        adView.adListener = AdListenerAdapter(listener)
    }

    private class AdListenerAdapter(private val listener: BannerListener?) : AdListener() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            // The load error's code is the value handed to onHeightChanged.
            listener?.onHeightChanged(error.code)
        }

        override fun onAdLoaded() {
            listener?.onLoaded()
        }

    }

    override fun start() {
        adView.resume()
    }

    override val adUnitId: String
        get() = adView.adUnitId

    override fun destroy() {
        adView.destroy()
    }

}
