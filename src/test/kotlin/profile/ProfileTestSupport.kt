package profile

import android.view.View
import androidx.fragment.app.Fragment
import app.bucketlist.ListsTestSupport
import app.gohere.tanzania.R
import nl.selsaren.gohere.network.ProfileApi
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import request.NewReviewBody
import retrofit2.Retrofit

/** The profile tests' shared steps: a signed-in user with a profile and reviews, and Home on tab 3. */
object ProfileTestSupport {

    /** Signs up and in as Ada, gives her a hometown and a biography; returns her id. */
    fun signedInAda(): String {
        val id = ListsTestSupport.signIn("ada@example.org")
        // Only hometown and biography are given values. The profile tests assert on exactly these.
        GlobalContext.get().get<Retrofit>().create(ProfileApi::class.java)
            .patchUser(id, null, null, null, "Leiden", null, null, null, "Counts engines.", null).blockingGet()
        return id
    }

    fun review(place: String, text: String): String =
        GlobalContext.get().get<Retrofit>().create(ReviewApi::class.java)
            .addReview(NewReviewBody(emptySet(), place, null, 4, text)).blockingGet().id

    /** Starts Home and opens the More/profile tab. */
    fun homeOnProfileTab(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The fourth bottom item opens the More tab, which hosts the profile.
        home.findViewById<View>(R.id.fourth_item).performClick()
        // The MoreFragment is attached asynchronously after the click.
        ListsTestSupport.waitUntil("more tab") { home.supportFragmentManager.fragments.any { it is app.more.MoreFragment } }
        return home
    }

    /**
     * This returns null while MoreFragment or the child is not yet attached, which lets callers
     * poll.
     */
    inline fun <reified T : Fragment> HomeActivity.child(): T? =
        supportFragmentManager.fragments.filterIsInstance<app.more.MoreFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<T>()?.firstOrNull()
}
