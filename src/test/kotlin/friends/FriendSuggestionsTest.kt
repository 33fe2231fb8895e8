/*
 * Tests friend suggestions from the own profile tab, with a fake address book served by the
 * Contacts provider. Ada's contacts are read once READ_CONTACTS is granted. A contact e-mail that
 * belongs to Bea makes Bea a suggestion. Zed, known only by a phone number, gets an invite row
 * whose button starts an SMS. The same suggestions page then imports Facebook friends and searches
 * users by name, with threeUsers having created the accounts beforehand.
 */
package friends

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.waitUntil
import androidx.recyclerview.widget.RecyclerView
import app.gohere.tanzania.R
import backend.Backend
import com.facebook.AccessToken
import friends.FriendsTestSupport.rowsWith
import friends.FriendsTestSupport.top
import ownprofile.OwnProfileFragment
import profile.ProfileTestSupport
import profile.ProfileTestSupport.child
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From her profile tab's "search friends" Ada connects her address book: a contact's e-mail is Bea's, so Bea is
 * suggested, and a contact not on the app gets an SMS invite; she imports her Facebook friends; the
 * search box finds Cem by name.
 */
@RunWith(RobolectricTestRunner::class)
class FriendSuggestionsTest {

    /** The device's address book: Bea's e-mail, and Zed, who has only a phone number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers by URI alone. The e-mail table, the phone data table and the contacts table each
         * return fixed rows. Any other URI is treated as a phone lookup for a single contact.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            when (uri) {
                // One e-mail address, the one Bea signed up with.
                Email.CONTENT_URI -> MatrixCursor(arrayOf(Email.ADDRESS)).apply { addRow(arrayOf("bea@example.org")) }
                ContactsContract.Data.CONTENT_URI -> MatrixCursor(arrayOf(Phone.NUMBER, Phone.NORMALIZED_NUMBER)).apply { addRow(arrayOf("0754 123 456", "+255754123456")) }
                // Two contacts, and only Zed, id 2, is flagged as having a phone number. Other
                // queries return his number only when their selection arguments are exactly his
                // id, so the contact without a phone gets an empty cursor.
                ContactsContract.Contacts.CONTENT_URI -> MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    .apply { addRow(arrayOf<Any>("1", "Bea at work", 0)); addRow(arrayOf<Any>("2", "Zed", 1)) }
                else -> MatrixCursor(arrayOf(Phone.NUMBER)).apply { if (args?.toList() == listOf("2")) addRow(arrayOf("0754 123 456")) }
            }
        /**
         * The provider only answers queries; the remaining methods return null or zero.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
        // Registered under the contacts authority, so the app's content resolver queries reach
        // this provider.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        AccessToken.setCurrentAccessToken(null) // no Facebook login left from another test
    }

    @After
    fun tearDown() {
        AccessToken.setCurrentAccessToken(null)
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    @Test
    fun contactSuggestsBea_inviteZed_searchFindsCem() {
        // Creates the accounts the test looks for, among them Bea and Cem.
        FriendsTestSupport.threeUsers()
        val home = ProfileTestSupport.homeOnProfileTab()
        // The own profile's content becomes visible once it has loaded, and only then is search
        // friends tapped.
        waitUntil("the own profile") { home.child<OwnProfileFragment>()?.view?.findViewById<View>(R.id.content)?.visibility == View.VISIBLE }
        home.child<OwnProfileFragment>()!!.requireView().findViewById<View>(R.id.search_friends).performClick()
        var page: View? = null
        // The page is assigned inside the wait because the suggestions fragment appears only
        // later. FragmentStateAdapter tags its pages f followed by the item id, so f0 is the first
        // page.
        waitUntil("the suggestions page") { page = home.top().childFragmentManager.findFragmentByTag("f0")?.view; page != null }
        val suggestions = page!!
        // Looked up afresh on each call, since the rows are rebound as the list changes.
        fun addressBookButton() = suggestions.findViewById<RecyclerView>(R.id.suggestion_recycler).rows().firstNotNullOfOrNull { it.findViewById<View>(R.id.address_book_button) }
        waitUntil("the address book button") { addressBookButton()?.visibility == View.VISIBLE }

        // Granted before the tap so the contacts are read without a permission request.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.READ_CONTACTS)
        addressBookButton()!!.performClick()
        // Bea appears under her account's name, not the contact's name, because the match is made
        // by e-mail.
        waitUntil("Bea suggested") { rowsWith(suggestions, R.id.suggestion_recycler, "Bea Lovelace").isNotEmpty() }
        waitUntil("Zed to invite") { rowsWith(suggestions, R.id.suggestion_recycler, "Zed").isNotEmpty() }
        rowsWith(suggestions, R.id.suggestion_recycler, "Zed").single().findViewById<View>(R.id.invite_button).performClick()
        val invite = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, invite.action)
        // The invite goes to the number as written in the contact, not to its normalized form.
        assertEquals("smsto:0754 123 456", invite.data.toString())
        assertTrue(invite.getStringExtra("sms_body")!!.startsWith(home.getString(R.string.join_me_on_to)))

        fun facebookButton() = suggestions.findViewById<RecyclerView>(R.id.suggestion_recycler).rows().firstNotNullOfOrNull { it.findViewById<View>(R.id.facebook_button) }
        facebookButton()!!.performClick()
        // The Facebook button hides once the import has finished.
        waitUntil("the Facebook import done") { facebookButton()?.visibility != View.VISIBLE }

        // Lowercase search text still finds Cem.
        suggestions.findViewById<EditText>(R.id.search_friend_edit_text).setText("cem")
        waitUntil("Cem found") { rowsWith(suggestions, R.id.search_result_recycler, "Cem Lovelace").isNotEmpty() }
    }
}
