package nl.selsaren.gohere.ui.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.ApiConfig
import app.gohere.tanzania.R
import app.local.SettingsStore
import backend.Backend
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J14: a shared-list link, plain or as a dynamic link, opens Home on that list; an unknown link is refused. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend().start()
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, backend.baseUrl)
        GlobalContext.get().get<SettingsStore>().setHasSeenOnboarding(true)
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY)
    }

    private fun open(link: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            .setClass(ApplicationProvider.getApplicationContext(), DeepLinkActivity::class.java)
        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun aSharedListLinkOpensHomeOnTheList() {
        val list = "https://app.sample.example/share/sample-app/invite/?list=list-1"
        for (link in listOf(list, "https://links.sample.example/?link=" + Uri.encode(list))) {
            val started = open(link)!!
            assertEquals(HomeActivity::class.java.name, started.component!!.className)
            assertEquals("list-1", started.getStringExtra("bundle_key_bucket_list_id"))
        }
    }

    @Test
    fun anUnknownLinkIsRefused() {
        val started = open("https://app.sample.example/share/sample-app/unknown")!!
        assertEquals(HomeActivity::class.java.name, started.component!!.className)
        assertEquals(
            ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.couldnt_handle_link),
            ShadowToast.getTextOfLatestToast()
        )
    }
}
