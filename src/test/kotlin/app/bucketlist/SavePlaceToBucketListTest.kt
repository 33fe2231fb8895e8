/*
 * Saves a reviewed place into an existing list from Home's feed, against a backend started per
 * test. One account writes a review of place-3, and a second account follows it so the review
 * reaches the second account's feed. Two empty lists are created for the second account. The
 * feed's bookmark opens the save dialog, found by tag. The test checks that a new list with an
 * empty name is refused without reaching the backend, then ticks Beach, saves, and reads the lists
 * back through BucketListApi2 to confirm that only Beach holds the place.
 */
package app.bucketlist

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.BucketListApi2
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.texts
import app.bucketlist.ListsTestSupport.textsApart
import app.bucketlist.ListsTestSupport.waitUntil
import app.bucketlist2.CreateBucketListDialog
import app.bucketlist4.SavePlaceToBucketListDialog
import app.gohere.tanzania.R
import backend.Backend
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import nl.selsaren.gohere.network.FriendsApi
import nl.selsaren.gohere.network.ReviewApi
import org.robolectric.RobolectricTestRunner
import request.NewReviewBody
import retrofit2.Retrofit

/** From a review in Home's feed: its heart opens the lists for the place; tick one and save; a new list needs a name. */
@RunWith(RobolectricTestRunner::class)
class SavePlaceToBucketListTest {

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
    fun tickAListAndSave_aNewListWithoutANameIsRefused() {
        // ReviewApi and FriendsApi are not in BucketListApi2, so they are built from the Retrofit
        // instance Koin provides.
        val retrofit = GlobalContext.get().get<Retrofit>()
        // signIn returns an id that followUser takes further down. The review is written while
        // this account is signed in, so it is its author.
        val bea = ListsTestSupport.signIn("bea@example.org", "Bea")
        retrofit.create(ReviewApi::class.java).addReview(NewReviewBody(emptySet(), "place-3", null, 4, "Snorkeling")).blockingGet()
        val ada = ListsTestSupport.signIn("ada@example.org")
        // Following the reviewer is what puts the review into the feed of the account signed in
        // now.
        retrofit.create(FriendsApi::class.java).followUser(ada, bea).blockingAwait()
        val lists = GlobalContext.get().get<BucketListApi2>()
        // Beach's id is kept so the saved contents can be read back at the end.
        val beach = lists.addBucketList("Beach").blockingGet()
        lists.addBucketList("Food").blockingGet()

        // Bea's review in the feed: its heart saves the reviewed place.
        val home = ListsTestSupport.home(R.id.second_item)
        val feed = { home.findViewById<RecyclerView>(R.id.feed_recycler_view) }
        // Only rows with a bookmark button are reviews, so the wait lasts until one such row
        // exists.
        waitUntil("review in the feed") { feed()?.rows()?.any { it.findViewById<View>(R.id.bookmark_button) != null } == true }
        feed().rows().first { it.findViewById<View>(R.id.bookmark_button) != null }.findViewById<View>(R.id.bookmark_button).performClick()
        val tag = "SavePlaceToBucketListDialogFragment"
        waitUntil("dialog") { home.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val dialog = home.supportFragmentManager.findFragmentByTag(tag) as SavePlaceToBucketListDialog
        val recycler = { dialog.requireView().findViewById<RecyclerView>(R.id.recycler) }
        waitUntil("two lists") { recycler().rows().size == 2 }
        val save = dialog.requireView().findViewById<Button>(R.id.save)
        // Save stays off until a list is ticked.
        assertTrue(!save.isEnabled)

        // A new list with an empty name is refused: nothing is sent, the name field says why.
        dialog.requireView().findViewById<TextView>(R.id.create_new_list).performClick()
        // The create dialog is a child fragment of the save dialog.
        waitUntil("create dialog") { dialog.childFragmentManager.fragments.any { it is CreateBucketListDialog } }
        val create = dialog.childFragmentManager.fragments.first { it is CreateBucketListDialog } as CreateBucketListDialog
        create.requireView().findViewById<Button>(R.id.proceed).performClick()
        waitUntil("name error") { create.requireView().findViewById<TextInputLayout>(R.id.list_name_input_layout).error != null }
        assertTrue(create.requireView().textsApart())
        // Still two lists: the refused name created nothing on the backend.
        assertEquals(2, lists.getBucketLists().blockingFirst().size)
        // Dismissing the create dialog returns to the save dialog's list rows.
        create.dismiss()

        // Tick "Beach" and save: the place is added to that list only.
        recycler().rows().first { "Beach" in it.texts() }.performClick()
        waitUntil("save enabled") { save.isEnabled }
        save.performClick()
        // A successful save removes the save dialog.
        waitUntil("saved") { !dialog.isAdded }
        val saved = lists.getBucketListDetail(beach, true).blockingFirst()
        // Only place-3 is in Beach.
        assertEquals(listOf("place-3"), saved.places.map { it.id })
        // The overview data must report the place in Beach as well.
        assertNotNull(lists.getBucketLists().blockingFirst().firstOrNull { it.id == beach && it.containsPlace("place-3") })
    }
}
