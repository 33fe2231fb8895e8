package app.bucketlist

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.BucketListApi2
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.texts
import app.bucketlist.ListsTestSupport.waitUntil
import app.bucketlist2.CreateBucketListDialog
import app.bucketlist4.SavePlaceToBucketListDialog
import app.gohere.content.PlaceWithImage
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
import org.robolectric.RobolectricTestRunner

/** J25: tick lists for a place and save; a new list needs a name. */
@RunWith(RobolectricTestRunner::class)
class SavePlaceToBucketListTest {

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
    fun tickAListAndSave_aNewListWithoutANameIsRefused() {
        ListsTestSupport.signIn("ada@example.org")
        val lists = GlobalContext.get().get<BucketListApi2>()
        val beach = lists.addBucketList("Beach").blockingGet()
        lists.addBucketList("Food").blockingGet()

        val host = ListsTestSupport.host()
        SavePlaceToBucketListDialog.newInstance(PlaceWithImage("place-3", null)).show(host.supportFragmentManager, "save")
        waitUntil("dialog") { host.supportFragmentManager.findFragmentByTag("save")?.view != null }
        val dialog = host.supportFragmentManager.findFragmentByTag("save") as SavePlaceToBucketListDialog
        val recycler = { dialog.requireView().findViewById<RecyclerView>(R.id.recycler) }
        waitUntil("two lists") { recycler().rows().size == 2 }
        val save = dialog.requireView().findViewById<Button>(R.id.save)
        assertTrue(!save.isEnabled)

        // A new list with an empty name is refused: nothing is sent, the name field says why.
        dialog.requireView().findViewById<TextView>(R.id.create_new_list).performClick()
        waitUntil("create dialog") { dialog.childFragmentManager.fragments.any { it is CreateBucketListDialog } }
        val create = dialog.childFragmentManager.fragments.first { it is CreateBucketListDialog } as CreateBucketListDialog
        create.requireView().findViewById<Button>(R.id.proceed).performClick()
        waitUntil("name error") { create.requireView().findViewById<TextInputLayout>(R.id.list_name_input_layout).error != null }
        assertEquals(2, lists.getBucketLists().blockingFirst().size)
        create.dismiss()

        // Tick "Beach" and save: the place is added to that list only.
        recycler().rows().first { "Beach" in it.texts() }.performClick()
        waitUntil("save enabled") { save.isEnabled }
        save.performClick()
        waitUntil("saved") { !dialog.isAdded }
        val saved = lists.getBucketListDetail(beach, true).blockingFirst()
        assertEquals(listOf("place-3"), saved.places.map { it.id })
        assertNotNull(lists.getBucketLists().blockingFirst().firstOrNull { it.id == beach && it.containsPlace("place-3") })
    }
}
