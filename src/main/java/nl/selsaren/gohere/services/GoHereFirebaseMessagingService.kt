/*
 * Turns each incoming push message into a system notification and sends refreshed push tokens to
 * the backend. onMessageReceived builds an activity intent from the message's data map and wraps
 * it in a PendingIntent. It then posts a notification on the channel read lazily from resources.
 * onNewToken runs the device update on the IO scheduler and keeps the subscription in a
 * CompositeDisposable, which onDestroy clears.
 */
package nl.selsaren.gohere.services

import android.app.PendingIntent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.gohere.tanzania.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import notification.NotificationIntentFactory
import org.koin.android.ext.android.inject
import app.auth.repo.SettingsApi
import app.util.PendingIntentFlags

class GoHereFirebaseMessagingService : FirebaseMessagingService() {

    private val channelId by lazy { getString(R.string.default_notification_channel_id) }
    private val messagingRepository: SettingsApi by inject()
    private val disposables = CompositeDisposable()

    override fun onMessageReceived(message: RemoteMessage) {
        val intent = NotificationIntentFactory.createIntent(
            this,
            message.data
        )

        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntentFlags.getFlags()
        )

        // A message id always hashes the same way, so a redelivered message replaces its earlier
        // notification. Without an id, the current time truncated to Int picks the slot.
        val notificationId: Int = message.messageId?.hashCode()
            ?: System.currentTimeMillis().toInt()

        val alertBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        // Title and body are set only when present and non-empty, so a data-only message still
        // shows a notification with just the icon.
        message.notification?.title
            ?.takeIf { it.isNotEmpty() }
            ?.let(alertBuilder::setContentTitle)
        message.notification?.body
            ?.takeIf { it.isNotEmpty() }
            ?.let(alertBuilder::setContentText)

        NotificationManagerCompat.from(this).notify(
            notificationId,
            alertBuilder.build()
        )
    }

    override fun onDestroy() {
        // Disposes of any token update still in flight before the service goes away.
        disposables.clear()
        super.onDestroy()
    }

    override fun onNewToken(token: String) {
        disposables += messagingRepository
            .updateDevice(token)
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { })
    }

}
