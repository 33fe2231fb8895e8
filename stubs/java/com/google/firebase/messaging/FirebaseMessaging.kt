// Stand-in for firebase-messaging's FirebaseMessaging (push is not rebuilt here): the push token is
// made locally, once per process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /**
     * A new token is made for each process, unlike FCM, whose token lasts across launches until it
     * is refreshed.
     */
    private val localToken: String = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Tasks.forResult(localToken)

    companion object {
        private val default = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = default
    }
}
