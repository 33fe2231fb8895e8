/*
 * Shows the invite-friends fragment on a screen of its own and lets that fragment end the flow
 * through finishWithResult. An intent extra decides whether the fragment gets a back button or a
 * done button. Because the screen is started with FLAG_ACTIVITY_FORWARD_RESULT, a result set here
 * goes to whoever started the calling activity for a result.
 */
package nl.selsaren.gohere.ui.friends.invite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import app.gohere.friends.InviteFriendsFragment
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity

class InviteFriendsActivity : AppCompatActivity() {
    companion object {
        fun start(startingActivity: Activity) {
            val intent = Intent(startingActivity, InviteFriendsActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)

            // Plain startActivity is used because, with FLAG_ACTIVITY_FORWARD_RESULT, the caller's
            // own result target passes on to this activity instead.
            startingActivity.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // Back press is ignored on this screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would give a second copy.
        if (savedInstanceState == null) {
            // Comparing with true turns a missing intent, missing extras or an absent key into
            // false, so an in-app invite must be flagged explicitly.
            val inAppInvite = intent?.extras?.getBoolean("BUNDLE_KEY_IN_APP_INVITE", false) == true
            val config = if (inAppInvite) {
                InviteFriendsFragment.Config(withBack = true)
            } else {
                InviteFriendsFragment.Config(withDone = true)
            }
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(
                    android.R.id.content,
                    InviteFriendsFragment::class.java,
                    config.toBundle(),
                    "InviteFriendsFragment"
                )
            }
        }
    }

    /**
     * Starts the home screen when this activity is the task root, otherwise sets the
     * given result when there is one, and then finishes.
     *
     * @see AuthenticationActivity.createUserIdIntent
     */
    fun finishWithResult(result: String?) {
        // At task root there is nothing behind to return to, so home is started and any result is
        // dropped.
        if (isTaskRoot) {
            HomeActivity.start(this)
        } else if (result != null) {
            setResult(RESULT_OK, AuthenticationActivity.createUserIdIntent(result))
        }
        supportFinishAfterTransition()
    }
}
