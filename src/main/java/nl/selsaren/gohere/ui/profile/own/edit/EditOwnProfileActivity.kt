/*
 * Hosts editing of the user's own profile, first with the edit fragment and then with phone
 * verification when asked. showPhoneVerification swaps the editor for a phone-change verification
 * fragment and keeps the editor on the back stack. onTokenReceived then pops back to the editor
 * and passes it the token.
 */
package nl.selsaren.gohere.ui.profile.own.edit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import app.gohere.content.VerificationType
import editprofile.EditOwnProfileFragment
import app.verify.PhoneVerificationFragment

class EditOwnProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add<EditOwnProfileFragment>(android.R.id.content, EDIT_OWN_PROFILE_FRAGMENT)
            }
        }
    }

    fun showPhoneVerification(phoneNumber: String) {
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace<PhoneVerificationFragment>(
                containerViewId = android.R.id.content,
                args = PhoneVerificationFragment.newArguments(
                    phoneNumber = phoneNumber,
                    verificationType = VerificationType.PHONE_CHANGE
                )
            )
            addToBackStack(PHONE_VERIFICATION_FRAGMENT)
        }
    }

    fun onTokenReceived(tvpToken: String) {
        with(supportFragmentManager) {
            // The pop runs synchronously, so the edit fragment is back before it gets the token.
            popBackStackImmediate()

            // The cast needs the fragment added under this tag in onCreate to still be found.
            with(
                findFragmentByTag(EDIT_OWN_PROFILE_FRAGMENT) as EditOwnProfileFragment
            ) {
                onTvpTokenReceived(tvpToken)
            }
        }
    }

    companion object {
        private const val PHONE_VERIFICATION_FRAGMENT = "PhoneVerificationFragment"
        private const val EDIT_OWN_PROFILE_FRAGMENT = "EditOwnProfileFragment"
    }
}
