/*
 * Checks the profile tab for a signed-in user with two reviews. Once the content view is visible,
 * the name, hometown and bio must show the stored profile. The counters must read two reviews and
 * zero followers, each with its number and label split by a newline.
 */
package profile

import android.view.View
import android.widget.TextView
import app.bucketlist.ListsTestSupport
import app.gohere.tanzania.R
import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ownprofile.OwnProfileFragment
import profile.ProfileTestSupport.child

/** The More tab shows the signed-in user's profile as the backend holds it. */
@RunWith(RobolectricTestRunner::class)
class OwnProfileTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    @Test
    fun profileTabShowsNameHometownBioAndCounts() {
        ProfileTestSupport.signedInAda()
        // These two reviews, posted before Home starts, make the reviews counter read 2.
        ProfileTestSupport.review("place-1", "Fine coffee")
        ProfileTestSupport.review("place-2", "Loud")
        val home = ProfileTestSupport.homeOnProfileTab()

        ListsTestSupport.waitUntil("profile") { home.child<OwnProfileFragment>()?.view?.findViewById<View>(R.id.content)?.visibility == View.VISIBLE }
        val view = home.child<OwnProfileFragment>()!!.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertEquals("Ada Lovelace", text(R.id.full_name))
        assertEquals("Leiden", text(R.id.hometown))
        assertEquals("Counts engines.", text(R.id.bio))
        assertEquals("2\nReviews", text(R.id.reviews_count))
        assertEquals("0\nFollowers", text(R.id.followers_count))
    }
}
