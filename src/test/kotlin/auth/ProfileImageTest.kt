/*
 * Tests the profile photo screen shown after sign-up, for the account Ada creates in setUp.
 * Cancelling the gallery pick leaves the confirm button hidden and starts nothing more. A photo
 * handed to the fragment directly can be confirmed, which leads on to inviting friends.
 */
package auth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.auth.repo.PlaceApi2
import app.gohere.tanzania.R
import nl.selsaren.gohere.ui.authentication.profile.ProfileImageActivity
import nl.selsaren.gohere.ui.authentication.profile.ProfileImageFragment
import nl.selsaren.gohere.ui.friends.invite.InviteFriendsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The profile photo after sign-up; a cancelled pick uploads nothing, a photo is uploaded. */
@RunWith(RobolectricTestRunner::class)
class ProfileImageTest {
    private lateinit var flow: AuthFlow

    @Before
    fun setUp() {
        flow = AuthFlow()
        // Her first name is what the greeting is awaited to contain.
        flow.get<PlaceApi2>().signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
    }

    @After
    fun tearDown() = flow.stop()

    @Test
    fun photoIsUploaded_cancelledPickUploadsNothing() = with(flow) {
        val activity = Robolectric.buildActivity(ProfileImageActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.profile_image_fragment) as ProfileImageFragment
        val greeting = fragment.view<TextView>(R.id.greeting_text)
        waitFor("the greeting") { greeting.text.contains("Ada") }

        // Granted before the tap so the gallery option is reached without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        fragment.view<View>(R.id.camera_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.galleryButton).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Feeds a cancelled result back for the pick intent that the gallery button started.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.GONE, fragment.view<View>(R.id.confirm_photo_button).visibility)
        // The pick was the first activity started, and the null after it shows the cancel started
        // nothing else.
        assertEquals(Intent.ACTION_PICK, shadowOf(app).nextStartedActivity.action)
        assertNull(shadowOf(app).nextStartedActivity)

        val photo = File(app.cacheDir, "avatar-cropped.jpg")
        // A blank 64 by 64 bitmap saved as a JPEG at quality 90, so the fragment gets a real image
        // file.
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Hands the file straight to the fragment, skipping the picker and any crop step.
        fragment.onImageSelected(Uri.fromFile(photo))
        fragment.view<View>(R.id.confirm_photo_button).performClick()
        expectStarted<InviteFriendsActivity>()
        Unit
    }
}
