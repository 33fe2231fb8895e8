package nl.selsaren.gohere

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.provider.FontRequest
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import app.di.getModules
import app.gohere.tanzania.R
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : MultiDexApplication() {

    /**
     * MultiDex must be installed before onCreate runs, because classes in secondary dex files
     * can't be loaded until then.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Koin is started first so that anything resolved through injection later in startup finds
        // its modules registered.
        startKoinDi()
        doNothing()
        initEmojiFonts()
        createNotificationChannel2()
    }

    /**
     * Initializes EmojiCompat with the downloadable Noto Color Emoji font.
     */
    private fun initEmojiFonts() {
        // The certificate array lets the font provider be verified before the downloaded emoji
        // font is used.
        val fontRequest = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "Noto Color Emoji Compat",
            R.array.com_google_android_gms_fonts_certs)

        EmojiCompat.init(FontRequestEmojiCompatConfig(this, fontRequest))
    }

    /**
     * startKoin may run only once per process; calling it again throws.
     */
    private fun startKoinDi() {
        startKoin {
            modules(getModules())
            androidContext(this@App)
        }
    }

    private fun doNothing() {
    }

    /**
     * Create a notification channel for the app.
     *
     * The notifications can not be shown without a notification channel since oreo.
     */
    private fun createNotificationChannel2() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.general)
            val description = getString(R.string.general_push_notification)
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            // Creating a channel that already exists with the same id is a no-op apart from name
            // and description updates, so running this on every launch is harmless.
            NotificationChannel(channelId, channelName, importance).apply {
                this.description = description

                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(this)
            }
        }
    }

    companion object
}
