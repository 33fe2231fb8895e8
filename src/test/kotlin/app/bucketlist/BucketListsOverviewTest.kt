/*
 * Checks the lists tab on Home for a guest and then for a signed-in user, against a backend
 * started per test. listsTabContent finds the fragment currently shown in the tab's container,
 * which changes from the sign-in gate to BucketListFragment as the account state changes. Lists
 * are created through BucketListApi2 while the screen is open, and the test waits for the overview
 * to show them.
 */
package app.bucketlist

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.BucketListApi2
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.texts
import app.bucketlist.ListsTestSupport.textsApart
import app.bucketlist.ListsTestSupport.waitUntil
import app.bucketlist3.BucketListFragment
import app.gohere.tanzania.R
import app.landing.LandingLoginFragment2
import backend.Backend
import nl.selsaren.gohere.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** From Home's lists tab: a guest gets the sign-in gate; once signed in, the overview invites them to create a list, then shows their lists. */
@RunWith(RobolectricTestRunner::class)
class BucketListsOverviewTest {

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

    /**
     * Null until the container fragment and its child are attached, so callers poll it with
     * waitUntil.
     */
    private fun HomeActivity.listsTabContent(): Fragment? =
        supportFragmentManager.fragments.filterIsInstance<BucketListContainerFragment>().firstOrNull()
            ?.childFragmentManager?.findFragmentById(R.id.container)

    @Test
    fun guestGetsTheSignInGate_signedInUserSeesTheirTwoLists() {
        val home = ListsTestSupport.home(R.id.third_item)
        // No sign-in has happened yet, so the tab must show the gate.
        waitUntil("sign-in gate") { home.listsTabContent() is LandingLoginFragment2 }
        val gate = home.listsTabContent()!!.requireView().findViewById<TextView>(R.id.title)
        assertEquals(home.getString(R.string.sign_in_block_action_save_place), gate.text.toString())

        ListsTestSupport.signIn("ada@example.org")
        // The title is compared to the create-list prompt, which is what an account with no lists
        // sees after signing in.
        waitUntil("no lists yet") { (home.listsTabContent() as? BucketListFragment)?.view?.findViewById<TextView>(R.id.title)?.text == home.getString(R.string.create_list_and_start) }
        GlobalContext.get().get<BucketListApi2>().run {
            addBucketList("Beach", listOf("place-3")).blockingGet()
            addBucketList("Food", listOf("place-1", "place-2")).blockingGet()
        }
        // The lists are added while the screen is showing, so the overview must pick them up
        // without being reopened.
        waitUntil("overview") { home.listsTabContent() is BucketListFragment }
        val recycler = home.listsTabContent()!!.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitUntil("two lists") { recycler.rows().size == 2 }
        // The first text of each row is the list name, and the rows keep creation order: Beach,
        // then Food.
        assertEquals(listOf("Beach", "Food"), recycler.rows().map { it.texts().first() })
        assertTrue(recycler.rows().all { it.textsApart() })
    }
}
