package friends

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.bucketlist.ListsTestSupport
import app.bucketlist.ListsTestSupport.rows
import app.bucketlist.ListsTestSupport.texts
import app.gohere.tanzania.R
import nl.selsaren.gohere.network.ProfileApi
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import retrofit2.Retrofit

/** The friends tests' shared steps: three users, the home screen, the shown fragment and its rows. */
object FriendsTestSupport {

    /** Signs up Bea, Cem and (last, so signed in) Ada; Ada's account is private when [adaPrivate]. Returns the ids by first name. */
    fun threeUsers(adaPrivate: Boolean = false): Map<String, String> {
        // associateWith keeps list order, so Ada signs in last and stays signed in. Each sign-in
        // returns that user's id.
        val ids = listOf("Bea", "Cem", "Ada").associateWith { ListsTestSupport.signIn("${it.lowercase()}@example.org", it) }
        if (adaPrivate) {
            // Only the privacy argument is set; every other field is passed as null.
            GlobalContext.get().get<Retrofit>().create(ProfileApi::class.java)
                .patchUser(ids.getValue("Ada"), null, null, null, null, null, null, true, null, null).blockingGet()
        }
        return ids
    }

    /**
     * Each call builds and sets up a new home activity.
     */
    fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /** The fragment on top of the home screen's current tab. */
    fun HomeActivity.top(): Fragment = supportFragmentManager.findFragmentById(R.id.content)!!

    /** The rows of the recycler [id] in [root] whose texts hold [text]. */
    fun rowsWith(root: View, id: Int, text: String): List<View> =
        root.findViewById<RecyclerView>(id).rows().filter { row -> row.texts().any { it.contains(text) } }
}
