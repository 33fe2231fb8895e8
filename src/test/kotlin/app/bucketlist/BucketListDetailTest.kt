/*
 * Drives a list's detail screen end to end against a backend started for each test. A list with
 * two places is created through BucketListApi2, then the lists tab is opened on Home and the list
 * is opened from the overview. The test removes one place through the bookmark and its
 * confirmation dialog, shares the list and checks that the shared text carries the list id, then
 * removes the last place and expects the empty state. Each step waits on the UI with waitUntil
 * before it asserts.
 */
package app.bucketlist

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.BucketListApi2
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.textsApart
import app.bucketlist.ListsTestSupport.waitUntil
import app.gohere.tanzania.R
import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** From the lists tab's overview: a list's places, removing one, sharing the list, and its empty state. */
@RunWith(RobolectricTestRunner::class)
class BucketListDetailTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // A fresh backend for every test; tearDown stops it along with the Koin context, which
        // GlobalContext shares across tests.
        backend = ListsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    @Test
    fun showsPlaces_removesOne_sharesTheList() {
        ListsTestSupport.signIn("ada@example.org")
        // The list is created before Home opens, and its id is kept for the share check further
        // down.
        val id = GlobalContext.get().get<BucketListApi2>().addBucketList("Food", listOf("place-1", "place-2")).blockingGet()

        val home = ListsTestSupport.home(R.id.third_item)
        val recycler = { home.findViewById<RecyclerView>(R.id.recycler) }
        // The overview shows one row for the single list, and clicking it opens that list's
        // places.
        waitUntil("overview") { recycler()?.rows()?.size == 1 }
        recycler().rows().single().performClick()
        fun places() = recycler().rows().map { it.findViewById<TextView>(R.id.place_name).text.toString() }
        // Names come back in the order the places were added, so place-1 then place-2.
        waitUntil("places") { places() == listOf("Slipway Restaurant", "National Museum") }
        assertTrue(recycler().rows().all { it.textsApart() })

        // The bookmark asks for confirmation first; only the dialog's positive button removes the
        // place and shows the toast.
        recycler().rows().first().findViewById<View>(R.id.place_bookmark).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("one place left") { places() == listOf("National Museum") }
        assertEquals(home.getString(R.string.place_deleted_from_list), ShadowToast.getTextOfLatestToast())

        // A fake activity that handles text/plain ACTION_SEND is registered so the share intent
        // resolves under Robolectric.
        val sharer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share.example"; name = "Share" } }
        shadowOf(home.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), sharer)
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.share, 0)
        waitUntil("share sheet") { shadowOf(home).peekNextStartedActivity() != null }
        // The started activity wraps the sent intent in EXTRA_INTENT, which is where the text is
        // read from.
        val shared = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = shared.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(text, text.contains(id))

        // Removing the only remaining place switches the screen to its no-results description.
        recycler().rows().single().findViewById<View>(R.id.place_bookmark).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("no places yet") { home.findViewById<TextView>(R.id.noResultsDescription).isShown }
        assertTrue(home.window.decorView.textsApart())
    }
}
