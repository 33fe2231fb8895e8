/*
 * Starts AuthenticationActivity for a result and reports the outcome as one Boolean. createIntent
 * turns the config into intent extras through AuthenticationActivity.createArguments.
 */
package authentication

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity

class AuthenticationContract : ActivityResultContract<AuthenticationConfig, Boolean>() {
    override fun createIntent(context: Context, input: AuthenticationConfig) =
        Intent(
            context,
            AuthenticationActivity::class.java
        ).putExtras(AuthenticationActivity.createArguments(input))
    /**
     * Only RESULT_OK gives true. Any other code, such as a cancel, gives false, and the returned
     * intent is ignored.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = resultCode == AppCompatActivity.RESULT_OK
}
