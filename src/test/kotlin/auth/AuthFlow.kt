package auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.hbb20.CountryCodePicker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.bucketlist.ListsTestSupport
import app.gohere.content.AuthOptions
import app.gohere.tanzania.R
import app.local.SettingsStore
import backend.Backend
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What the sign-in tests share: the backend stand-in, the way from the launcher to the
 * authentication screen, and waiting while requests run on their threads.
 */
class AuthFlow {
    val backend: Backend = ListsTestSupport.startBackend()

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Being reified, get<T>() resolves by the type at the call site.
     */
    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    fun stop() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    /** Runs the main looper until [done] holds (requests answer on other threads). */
    fun waitFor(what: String = "the app", done: () -> Boolean) {
        // Gives up after 15 seconds. Each pass runs the main looper's pending work, then sleeps 20
        // ms so request threads can answer.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    /** The next activity the app starts, waiting for it. */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the queue, so it is captured in the same check
        // that sees it.
        waitFor("an activity to start") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        // waitFor only returns after intent was set; otherwise it has already thrown.
        return intent!!
    }

    /**
     * Matched by the started component's class name.
     */
    inline fun <reified A : Activity> expectStarted(): Intent =
        nextStarted().also { assertEquals(A::class.java.name, it.component?.className) }

    /** From the launcher (onboarding already seen, nobody signed in) to the authentication screen. */
    fun openAuthentication(): ActivityController<AuthenticationActivity> {
        get<SettingsStore>().setHasSeenOnboarding(true)
        // This is started from the application context, so its intent goes to the application's
        // queue, where expectStarted finds it.
        AuthenticationActivity.start(app, AuthOptions(large = true))
        val intent = expectStarted<AuthenticationActivity>()
        return Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup()
    }

    /** The fragment now shown in the authentication screen's content. */
    fun FragmentActivity.shown(): Fragment? {
        // Runs pending work first, so fragment transactions posted by a click are committed.
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentById(R.id.content)
    }

    fun <V : View> Fragment.view(id: Int): V = requireView().findViewById(id)

    /** Landing -> sign in or sign up -> the e-mail or phone tab of the identification screen. */
    fun identify(auth: FragmentActivity, signIn: Boolean, email: Boolean): Fragment {
        auth.shown()!!.view<View>(if (signIn) R.id.sign_in_button else R.id.sign_up_button).performClick()
        val identification = auth.shown()!!
        // Tab 1 is e-mail and tab 0 is phone.
        identification.view<TabLayout>(R.id.phone_email_tabs).getTabAt(if (email) 1 else 0)!!.select()
        return identification
    }

    /** Types [phone] (a Tanzanian number without its country code) and continues. */
    fun submitPhone(identification: Fragment, phone: String) {
        // With TZ picked, the number is sent with +255 in front.
        identification.view<CountryCodePicker>(R.id.country_code_picker).setCountryForNameCode("TZ")
        identification.view<EditText>(R.id.phone_edit_text).setText(phone)
        identification.view<View>(R.id.continue_button).performClick()
    }

    fun enterCode(fragment: Fragment, code: String) {
        val boxes = listOf(R.id.code_edit_first, R.id.code_edit_second, R.id.code_edit_third,
            R.id.code_edit_fourth, R.id.code_edit_fifth, R.id.code_edit_sixth)
        // Empties all six boxes before typing, so no digit from an earlier try stays.
        boxes.reversed().forEach { fragment.view<EditText>(it).setText("") }
        // code must have at least six characters; a shorter one throws.
        boxes.forEachIndexed { i, id -> fragment.view<EditText>(id).setText(code[i].toString()) }
    }
}
