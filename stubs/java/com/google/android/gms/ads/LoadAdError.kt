// Stand-in for the Google Mobile Ads LoadAdError (Ad Manager is not served here).
package com.google.android.gms.ads

class LoadAdError(val code: Int, val message: String)
