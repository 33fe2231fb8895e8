// Stand-in for firebase-messaging's RemoteMessage (push is not rebuilt here): a message's id, data
// and notification texts.
package com.google.firebase.messaging

class RemoteMessage(
    val messageId: String? = null,
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null
) {
    class Notification(val title: String?, val body: String?)
}
