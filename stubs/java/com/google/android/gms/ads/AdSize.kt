// Stand-in for the Google Mobile Ads AdSize (Ad Manager is not served here): only the banner size
// the app asks for.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}
