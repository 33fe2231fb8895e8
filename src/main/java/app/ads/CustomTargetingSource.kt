/*
 * Wraps a built Ad Manager request as a banner payload, with the request's custom targeting bundle
 * as its extras.
 */
package app.ads

import android.os.Bundle
import banner.AdPayload
import com.google.android.gms.ads.admanager.AdManagerAdRequest

internal class CustomTargetingSource(private val publisher: AdManagerAdRequest) : AdPayload<AdManagerAdRequest> {

    override val payload: AdManagerAdRequest get() = publisher

    /**
     * Read from the wrapped request on each access and not cached here.
     */
    override val extras: Bundle get() = payload.customTargeting

}
