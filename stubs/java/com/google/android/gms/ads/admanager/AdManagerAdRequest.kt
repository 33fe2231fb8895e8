// Stand-in for the Ad Manager request (Ad Manager is not served here): holds the custom targeting
// pairs the app adds, as a Bundle.
package com.google.android.gms.ads.admanager

import android.os.Bundle

class AdManagerAdRequest private constructor(val customTargeting: Bundle) {

    class Builder {
        private val targeting = Bundle()

        fun addCustomTargeting(key: String, value: String): Builder {
            targeting.putString(key, value)
            return this
        }

        fun build(): AdManagerAdRequest = AdManagerAdRequest(Bundle(targeting))
    }
}
