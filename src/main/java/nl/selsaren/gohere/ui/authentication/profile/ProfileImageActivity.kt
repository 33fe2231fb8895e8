/*
 * Shows the profile photo step in a screen inflated from ActivityProfileImageBinding and ignores
 * the system back action, because onBackPressed never calls super. Launcher.start opens it from
 * another activity and hands that activity's reply target on to it.
 */
package nl.selsaren.gohere.ui.authentication.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ActivityProfileImageBinding

class ProfileImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityProfileImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onBackPressed() {
        // can't go back
    }

    companion object Launcher {
        /**
         * Starts [ProfileImageActivity].
         */
        fun start(starter: Activity) {
            // setFlags replaces any flags already on the intent, so forwarding the reply target is
            // the only flag set.
            starter.startActivity(
                Intent(
                    starter, ProfileImageActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            )
        }
    }
}
