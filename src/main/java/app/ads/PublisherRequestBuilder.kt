/*
 * Collects custom targeting key-value pairs on an Ad Manager request builder and wraps the built
 * request in a CustomTargetingSource, ready for PublisherAdView.bind.
 */
package app.ads

import banner.AdPayload
import banner.AdPayloadBuilder
import com.google.android.gms.ads.admanager.AdManagerAdRequest

internal class PublisherRequestBuilder : AdPayloadBuilder<AdManagerAdRequest> {

    private val builder = AdManagerAdRequest.Builder()

    override fun addParam(key: String, value: String): AdPayloadBuilder<AdManagerAdRequest> {
        // Pairs collect on one builder kept for this object's life, so later build calls include
        // all earlier params.
        builder.addCustomTargeting(key, value)
        return this
    }

    override fun build(): AdPayload<AdManagerAdRequest> {
        val publisher = builder.build()
        return CustomTargetingSource(publisher)
    }

}
