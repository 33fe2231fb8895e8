/*
 * Checks how DeepLinkActivity routes each kind of app link, by starting it with a VIEW intent and
 * reading the next activity it launches. The onboarding flag is set in setUp, so onboarding does
 * not intervene. open() controls whether the activity is the task root and can run UI steps before
 * polling. Shared-list, review, recommend, invite and unknown links are each matched to their
 * target screen and extras, and a guest is sent to authentication after the sign-in prompt.
 */
package nl.selsaren.gohere.ui.deeplink

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.appcompat.app.AlertDialog
import app.bucketlist.ListsTestSupport
import app.gohere.content.Review
import app.gohere.tanzania.R
import app.local.SettingsStore
import backend.Backend
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import nl.selsaren.gohere.ui.reviews.create.CreateReviewActivity
import nl.selsaren.gohere.ui.splash.SplashActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import request.NewReviewBody
import retrofit2.Retrofit

/**
 * A review link opens Home with the review, a recommend link the review editor (a guest is asked
 * to sign in first), an invite link the app, a shared-list link (plain or dynamic) Home on that list;
 * an unknown link is refused.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = ListsTestSupport.startBackend()
        GlobalContext.get().get<SettingsStore>().setHasSeenOnboarding(true)
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    /**
     * Starts DeepLinkActivity on the link, runs then after setup, and polls the main looper for up
     * to 10 s for the next started activity; returns null if none appears.
     */
    private fun open(link: String, taskRoot: Boolean = true, then: (DeepLinkActivity) -> Unit = {}): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            .setClass(ApplicationProvider.getApplicationContext(), DeepLinkActivity::class.java)
        val controller = Robolectric.buildActivity(DeepLinkActivity::class.java, intent)
        // Set before setup() so it already holds when the activity's lifecycle runs.
        shadowOf(controller.get()).setIsTaskRoot(taskRoot)
        val activity = controller.setup().get().also(then)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns the first recorded start, so later starts are not seen.
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun aSharedListLinkOpensHomeOnTheList() {
        val list = "https://app.sample.example/share/sample-app/invite/?list=list-1"
        // The second link wraps the first, URI-encoded, in a link parameter, as a dynamic link
        // does; both must give the same result.
        for (link in listOf(list, "https://links.sample.example/?link=" + Uri.encode(list))) {
            val started = open(link)!!
            assertEquals(HomeActivity::class.java.name, started.component!!.className)
            assertEquals("list-1", started.getStringExtra("bundle_key_bucket_list_id"))
        }
    }

    @Test
    fun reviewRecommendAndInviteLinksOpenTheirScreens() {
        // Signed in, so the recommend link goes to the editor with no sign-in prompt.
        ListsTestSupport.signIn("ada@example.org")
        val review = GlobalContext.get().get<Retrofit>().create(ReviewApi::class.java)
            .addReview(NewReviewBody(emptySet(), "place-1", null, 4, "Great coffee")).blockingGet()

        val home = open("https://app.sample.example/share/sample-app/review/${review.id}")!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // The review travels as a Parcelable extra under this key, and its text identifies it.
        assertEquals("Great coffee", home.getParcelableExtra<Review>("bundle_key_clear_tab")!!.text)

        // Opened over another screen (as task root the editor goes with Home beneath through
        // startActivitiesAsUser, which Robolectric does not record).
        val editor = open("https://app.sample.example/share/sample-app/recommend/place-1", taskRoot = false)!!
        assertEquals(CreateReviewActivity::class.java.name, editor.component!!.className)

        // An invite link just starts the app from its splash screen.
        val app = open("https://app.sample.example/share/sample-app/invite")!!
        assertEquals(SplashActivity::class.java.name, app.component!!.className)
    }

    @Test
    fun aRecommendLinkAsksAGuestToSignInFirst() {
        // No one is signed in here; the callback answers the prompt before open() starts polling
        // for a launched activity.
        val started = open("https://app.sample.example/share/sample-app/recommend/place-1") {
            ListsTestSupport.waitUntil("sign-in dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }!!
        assertEquals(AuthenticationActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun anUnknownLinkIsRefused() {
        // An unknown link still lands on Home, with a toast that names the failure.
        val started = open("https://app.sample.example/share/sample-app/unknown")!!
        assertEquals(HomeActivity::class.java.name, started.component!!.className)
        assertEquals(
            ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.couldnt_handle_link),
            ShadowToast.getTextOfLatestToast()
        )
    }
}
