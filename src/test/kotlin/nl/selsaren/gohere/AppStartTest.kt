package nl.selsaren.gohere

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.gohere.tanzania.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsKoinAndCreatesTheNotificationChannel() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        assertEquals(App::class.java, app.javaClass)
        assertNotNull(GlobalContext.getOrNull())
        val manager = app.getSystemService(NotificationManager::class.java)
        val channel = manager.getNotificationChannel(app.getString(R.string.default_notification_channel_id))
        assertEquals(app.getString(R.string.general), channel.name)
    }
}
