package app.bucketlist

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiConfig
import app.auth.repo.PlaceApi2
import backend.Backend
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/**
 * The bucket list and feed tests' shared steps: the backend stand-in, a signed-up and signed-in
 * user, Home on a tab, and waiting for Rx work that ends on the main thread.
 */
object ListsTestSupport {

    /**
     * Points the app's API base URL, read from a system property, at the started backend.
     */
    fun startBackend(): Backend = Backend().start().also { System.setProperty(ApiConfig.BASE_URL_PROPERTY, it.baseUrl) }

    fun stopBackend(backend: Backend) {
        backend.stop()
        // Cleared so that a later test never reaches a stopped backend.
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY)
    }

    /** Signs up and signs in through the app's login repository; returns the user id. */
    fun signIn(email: String, first: String = "Ada", last: String = "Lovelace"): String {
        val auth = GlobalContext.get().get<PlaceApi2>()
        // Every user gets the same password. Sign-up must finish before login, so it blocks.
        auth.signUpWithEmail(email, first, last, "engine42").blockingAwait()
        return auth.login(email, "engine42").blockingGet()
    }

    /** Home as the app opens it, switched to the tab with the given id (R.id.first_item .. fourth_item). */
    fun home(tab: Int): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also {
        // Clicks the tab, then runs the queued main-thread work so the tab's fragment is in place.
        it.findViewById<View>(tab).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Polls for up to 10 s. Main-thread tasks run before each check, since Rx results are posted
     * to the main looper.
     */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            // Gives background threads time to progress between checks.
            Thread.sleep(20)
        }
        // A last check after the deadline, so a failure names what was awaited.
        ShadowLooper.idleMainLooper()
        assertTrue("timed out waiting for $what", condition())
    }

    /** The texts of the row views the recycler shows (laid out by hand, Robolectric draws nothing). */
    fun RecyclerView.rows(height: Int = 4000): List<View> {
        // A fixed width of 1080 px. The 4000 px default height lays out every row of these short
        // lists.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
        // Only laid-out children are returned; rows below height are not.
        return (0 until childCount).map { getChildAt(it) }
    }

    fun View.texts(): List<String> = when (this) {
        is android.widget.TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Where this view is drawn on the screen. */
    fun View.screenBox(): Rect = IntArray(2).also { getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + width, it[1] + height) }

    /** Whether the shown texts of this view lie apart: no two of their boxes on screen overlap. */
    fun View.textsApart(): Boolean {
        fun View.shown(): List<View> = when {
            !isShown -> emptyList()
            // Empty texts are skipped. A hidden view hides everything inside it.
            this is android.widget.TextView -> listOfNotNull(takeIf { text.isNotEmpty() })
            this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shown() }
            else -> emptyList()
        }
        val boxes = shown().map { it.screenBox() }
        // Needs at least two texts, so a view with one text or none gives false. Each pair is
        // compared once.
        return boxes.size > 1 && boxes.indices.all { i -> (0 until i).none { Rect.intersects(boxes[i], boxes[it]) } }
    }
}
