// Stand-in for firebase-messaging's FirebaseMessagingService (push is not rebuilt here): a plain
// service whose callbacks the app overrides; nothing delivers messages but a caller of them.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
