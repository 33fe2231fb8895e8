// Stand-in for firebase-messaging-ktx's Firebase.messaging (Firebase messaging is not rebuilt; see
// FirebaseMessaging beside it).
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Each read calls FirebaseMessaging.getInstance(), so every access returns the default app's
 * messaging instance rather than holding a field.
 */
val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
