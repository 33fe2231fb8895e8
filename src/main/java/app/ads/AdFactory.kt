/*
 * Hands callers the Ad Manager banner view and request builder, typed only as the generic banner
 * interfaces.
 */
package app.ads

import android.content.Context
import banner.AdPayloadBuilder
import banner.BannerAd

object AdFactory {

    fun createAdView(context: Context): BannerAd {
        return PublisherAdView(context)
    }

    fun createRequestBuilder(): AdPayloadBuilder<*> {
        return PublisherRequestBuilder()
    }
}
