/*
 * Renames and then deletes a list through its settings dialog, against a backend started per test.
 * Two lists are created through BucketListApi2 and Beach is opened from the overview. The
 * toolbar's settings item opens a TorviVanDialog found by its tag. Its edit button opens a
 * CreateBucketListDialog as a child fragment that renames the list, and its delete entry shows a
 * confirming AlertDialog. The test ends back on the overview with only the other list left.
 */
package app.bucketlist

import android.content.DialogInterface
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.auth.repo.BucketListApi2
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.texts
import app.bucketlist.ListsTestSupport.waitUntil
import app.bucketlist2.CreateBucketListDialog
import app.gohere.tanzania.R
import backend.Backend
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import torvivan.TorviVanDialog

/** From a list opened in the lists tab: its settings rename it, then delete it after a confirmation. */
@RunWith(RobolectricTestRunner::class)
class RenameDeleteBucketListTest {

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
    fun renameThenDelete() {
        ListsTestSupport.signIn("ada@example.org")
        val lists = GlobalContext.get().get<BucketListApi2>()
        lists.addBucketList("Beach", listOf("place-3")).blockingGet()
        // A second list with no places, which should survive the delete.
        lists.addBucketList("Food").blockingGet()

        val home = ListsTestSupport.home(R.id.third_item)
        val recycler = { home.findViewById<RecyclerView>(R.id.recycler) }
        waitUntil("overview") { recycler()?.rows()?.size == 2 }
        // Rows are matched by text rather than position, so the test does not depend on the list
        // order.
        recycler().rows().first { "Beach" in it.texts() }.performClick()
        waitUntil("list") { home.findViewById<Toolbar>(R.id.toolbar) != null }
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.settings, 0)
        // The tag finds the settings dialog, and the wait lasts until its view exists so that
        // views inside it can be looked up.
        waitUntil("dialog") { home.supportFragmentManager.findFragmentByTag("TorviVanDialogFragment")?.view != null }
        val dialog = home.supportFragmentManager.findFragmentByTag("TorviVanDialogFragment") as TorviVanDialog
        val name = dialog.requireView().findViewById<TextView>(R.id.list_name)
        waitUntil("list name") { name.text.toString() == "Beach" }

        dialog.requireView().findViewById<ImageButton>(R.id.edit_list_name).performClick()
        // The rename dialog is added to the settings dialog's child fragment manager, not the
        // activity's.
        waitUntil("rename dialog") { dialog.childFragmentManager.fragments.any { it is CreateBucketListDialog && it.view != null } }
        val rename = dialog.childFragmentManager.fragments.first { it is CreateBucketListDialog } as CreateBucketListDialog
        rename.requireView().findViewById<TextInputEditText>(R.id.list_name).setText("Shore")
        rename.requireView().findViewById<Button>(R.id.proceed).performClick()
        // The name label in the still-open settings dialog must show the new name.
        waitUntil("renamed") { name.text.toString() == "Shore" }

        // Delete first shows an AlertDialog; its positive button does the delete, which removes
        // the settings dialog and shows the toast.
        dialog.requireView().findViewById<TextView>(R.id.delete_bucket_list).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("deleted") { !dialog.isAdded }
        assertEquals(home.getString(R.string.list_successfully_deleted), ShadowToast.getTextOfLatestToast())
        // Leaves the overview listing only Food.
        waitUntil("back on the overview") { recycler()?.rows()?.map { it.texts().first() } == listOf("Food") }
    }
}
