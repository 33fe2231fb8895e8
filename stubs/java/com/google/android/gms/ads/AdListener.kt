// Stand-in for the Google Mobile Ads AdListener (Ad Manager is not served here): the two callbacks
// the app overrides.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}
