/*
 * Checks editing the own profile from end to end. Each test signs the user in, opens Home on its
 * profile tab and builds the editor from the intent that the profile's edit button started. One
 * test changes hometown and bio, hands a photo file to the editor, saves, and reads the user back
 * through ProfileApi; it also fetches the avatar's bytes from the backend's media path and waits
 * for the profile to show the new values. The other test clears the first name and expects Save to
 * become disabled.
 */
package profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.bucketlist.ListsTestSupport
import app.gohere.tanzania.R
import backend.Backend
import editprofile.EditOwnProfileFragment
import nl.selsaren.gohere.network.ProfileApi
import nl.selsaren.gohere.ui.home.HomeActivity
import nl.selsaren.gohere.ui.profile.own.edit.EditOwnProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ownprofile.OwnProfileFragment
import profile.ProfileTestSupport.child
import retrofit2.Retrofit

/** The profile's edit button opens the editor; Save patches the user and the profile shows it. */
@RunWith(RobolectricTestRunner::class)
class EditOwnProfileTest {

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

    /**
     * Null until the profile fragment and its view exist, so callers read it inside waits or after
     * one.
     */
    private fun profileView(home: HomeActivity) = home.child<OwnProfileFragment>()?.view

    /** Opens the editor from the profile's edit button and waits until it shows the stored profile. */
    private fun openEditor(home: HomeActivity): EditOwnProfileActivity {
        // The content view turning visible marks that the profile has loaded, so the edit button
        // is ready.
        ListsTestSupport.waitUntil("profile") { profileView(home)?.findViewById<View>(R.id.content)?.visibility == View.VISIBLE }
        profileView(home)!!.findViewById<View>(R.id.edit_profile).performClick()
        val started = shadowOf(home).nextStartedActivity
        // Robolectric does not launch started activities by itself. The intent that the edit
        // button started is taken from the shadow and built into a running editor.
        val editor = Robolectric.buildActivity(EditOwnProfileActivity::class.java, started).setup().get()
        // The first name field showing the stored name marks that the editor has loaded the
        // profile.
        ListsTestSupport.waitUntil("editor loaded") { editor.findViewById<EditText>(R.id.first_name)?.text?.toString() == "Ada" }
        return editor
    }

    @Test
    fun savedEditIsSentAndShownOnTheProfile() {
        val ada = ProfileTestSupport.signedInAda()
        val home = ProfileTestSupport.homeOnProfileTab()
        val editor = openEditor(home)

        editor.findViewById<EditText>(R.id.hometown).setText("Delft")
        editor.findViewById<EditText>(R.id.bio).setText("Writes notes.")
        // Idling lets the text changes reach the editor before the photo and the save.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The photo as the picker hands it over: a cropped JPEG in the cache.
        val photo = java.io.File(editor.cacheDir, "crop-1.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        // Calls the fragment's image callback directly with a file Uri, with no picker screen
        // involved. single() fails if the editor holds no such fragment or more than one.
        editor.supportFragmentManager.fragments.filterIsInstance<EditOwnProfileFragment>().single().onImageSelected(android.net.Uri.fromFile(photo))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        editor.findViewById<View>(R.id.save).performClick()
        // The wait ends when the editor starts finishing after Save.
        ListsTestSupport.waitUntil("editor closed") { editor.isFinishing }

        val user = GlobalContext.get().get<Retrofit>().create(ProfileApi::class.java).getUser(ada).blockingGet()
        assertEquals("Delft", user.profile.hometown)
        assertEquals("Writes notes.", user.profile.biography)
        // The avatar served by the backend must have the 7 bytes written to the file above,
        // showing it was uploaded whole.
        assertEquals(7, java.net.URL(backend.baseUrl + "media/full/" + user.profile.avatar).readBytes().size)
        ListsTestSupport.waitUntil("profile shows the edit") { profileView(home)!!.findViewById<TextView>(R.id.hometown).text.toString() == "Delft" }
        assertEquals("Writes notes.", profileView(home)!!.findViewById<TextView>(R.id.bio).text.toString())
    }

    @Test
    fun emptyFirstNameCannotBeSaved() {
        ProfileTestSupport.signedInAda()
        val editor = openEditor(ProfileTestSupport.homeOnProfileTab())
        val save = editor.findViewById<View>(R.id.save)
        // Save starts enabled with the loaded name. Clearing the first name must disable it, which
        // may take a main-looper turn, hence the wait before the final assert.
        assertTrue(save.isEnabled)

        editor.findViewById<EditText>(R.id.first_name).setText("")
        ListsTestSupport.waitUntil("save disabled") { !save.isEnabled }
        assertFalse(save.isEnabled)
    }
}
