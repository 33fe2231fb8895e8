/*
 * Shows the onboarding screen by setting its inflated binding layout as the content view; callers
 * open it through the companion's start, which launches it with an explicit intent from the given
 * activity.
 */
package nl.selsaren.gohere.ui.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ActivityOnboardingBinding

class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    companion object {
        fun start(starter: Activity) {
            val onboardingIntent = Intent(starter, OnboardingActivity::class.java)

            starter.startActivity(onboardingIntent)
        }
    }
}
