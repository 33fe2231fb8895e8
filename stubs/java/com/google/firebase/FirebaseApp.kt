// Stand-in for firebase-common's FirebaseApp (Firebase is not rebuilt here): one default app whose
// options carry a fixed application id.
package com.google.firebase

class FirebaseApp private constructor(val options: FirebaseOptions) {

    companion object {
        private val default = FirebaseApp(FirebaseOptions("1:000000000000:android:0000000000000000"))

        @JvmStatic
        fun getInstance(): FirebaseApp = default
    }
}

class FirebaseOptions(val applicationId: String)
