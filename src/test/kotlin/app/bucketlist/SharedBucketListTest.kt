/*
 * Opens another account's shared list through a deep link and saves a copy of it, against a
 * backend started per test. One account creates a list with two places; a second account then
 * signs in and marks onboarding as seen. DeepLinkActivity is launched with the link, and the
 * activity it starts is built as Home, which shows SharedBucketListDialog over the lists tab. The
 * save action closes the dialog, opens the new copy in BucketListDetailFragment, and the copy must
 * hold the same places in the same order.
 */
package app.bucketlist

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.auth.repo.BucketListApi2
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.texts
import app.bucketlist.ListsTestSupport.waitUntil
import app.bucketlist5.SharedBucketListDialog
import app.gohere.bucketlist.BucketListDetailFragment
import app.gohere.tanzania.R
import app.local.SettingsStore
import backend.Backend
import nl.selsaren.gohere.ui.common.widgets.GHTabbar
import nl.selsaren.gohere.ui.deeplink.DeepLinkActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A link to someone else's list opens it over Home's lists tab with its owner and places; saving opens an own copy. */
@RunWith(RobolectricTestRunner::class)
class SharedBucketListTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // The backend is started before each test, and tearDown stops it together with Koin.
        backend = ListsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    @Test
    fun opensASharedListAndSavesACopy() {
        val koin = GlobalContext.get()
        // First and last name are given because the owner line is checked against the full name.
        ListsTestSupport.signIn("bea@example.org", "Bea", "Baker")
        val shared = koin.get<BucketListApi2>().addBucketList("Zanzibar", listOf("place-4", "place-3")).blockingGet()
        ListsTestSupport.signIn("ada@example.org")
        // Set before the link opens, since the test expects the link to lead on to Home.
        koin.get<SettingsStore>().setHasSeenOnboarding(true)

        // The link carries the shared list's id in its list query parameter.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.sample.example/share/sample-app/invite/?list=$shared"))
            .setClass(ApplicationProvider.getApplicationContext(), DeepLinkActivity::class.java)
        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup().get()
        waitUntil("Home") { shadowOf(deepLink).peekNextStartedActivity() != null }
        // Home is built from the intent DeepLinkActivity started, so it receives whatever that
        // activity passed on.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(deepLink).nextStartedActivity).setup().get()

        val dialog = { home.supportFragmentManager.findFragmentByTag("BucketListSharedDialogFragment") as SharedBucketListDialog? }
        fun names(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.place_name).text.toString() }
        fun shown() = dialog()?.view?.findViewById<RecyclerView>(R.id.recycler)?.rows().orEmpty()
        // Three rows: a header with the owner, then the two places.
        waitUntil("shared list") { shown().size == 3 }
        // Position 2 is the third tab, which holds the lists.
        assertEquals(2, home.findViewById<GHTabbar>(R.id.tabbar).selectedItemPosition)
        assertTrue(shown().first().texts().contains(home.getString(R.string.share_list_title, "Bea Baker")))
        // Dropping the header leaves the places in the order place-4, place-3 were added.
        assertEquals(listOf("Stone Town Hotel", "Mbudya Island"), names(shown().drop(1)))

        dialog()!!.requireView().findViewById<Button>(R.id.action_save_open).performClick()
        // Both conditions are needed: the shared dialog is gone and the copy's detail screen is
        // present.
        waitUntil("own copy opened") { dialog() == null && home.supportFragmentManager.fragments.any { it is BucketListDetailFragment } }
        assertEquals(home.getString(R.string.new_list_created), ShadowToast.getTextOfLatestToast())
        waitUntil("own copy's places") { names(home.findViewById<RecyclerView>(R.id.recycler).rows()) == listOf("Stone Town Hotel", "Mbudya Island") }
    }
}
