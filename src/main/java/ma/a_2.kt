@file:JvmName("a_2")

package ma

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Each read calls FirebaseMessaging.getInstance(), so every access returns the default app's
 * messaging instance rather than holding a field.
 */
val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
