/*
 * Takes an incoming link intent, passes it to DeepLinkViewModel, and opens a different screen
 * depending on which LiveData or event the view model emits. Every route finishes this activity.
 * When this activity is the task root, the routes start HomeActivity or SplashActivity so the user
 * is not left with an empty task. Adding a review needs sign-in: the login path stores a marker in
 * pendingState, and onActivityResult reads that marker when AuthenticationActivity returns and
 * then resets it.
 */
package nl.selsaren.gohere.ui.deeplink

import app.actions.ScreenAction
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import app.gohere.tanzania.R
import app.gohere.content.AuthOptions
import app.gohere.content.PlaceAction
import app.gohere.content.Review
import common.observeEvent
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import nl.selsaren.gohere.ui.reviews.create.CreateReviewActivity
import nl.selsaren.gohere.ui.splash.SplashActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.util.showSignInDialog
import app.util.showToast
import ui.deeplink.DeepLinkViewModel

class DeepLinkActivity : AppCompatActivity() {

    private val viewModel: DeepLinkViewModel by viewModel()
    /**
     * ResetFilters means nothing is pending: onActivityResult's else branch ignores it, and the
     * field goes back to this value after every auth result.
     */
    private var pendingState: PlaceAction = PlaceAction.ResetFilters

    private fun finishWithError(message: String? = null) {
        showToast(message ?: getString(R.string.couldnt_handle_link), Toast.LENGTH_LONG)
        finish()
        // If this activity was alone in its task, finishing would leave no screen, so home is
        // started in its place.
        if (isTaskRoot) HomeActivity.start(this)
    }

    private fun Intent.startIntentWithBackStack() {
        if (isTaskRoot) {
            val homeIntent = Intent(this@DeepLinkActivity, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            finish()
            // The task is cleared and rebuilt as home, then the target's declared parent chain,
            // then the target, so Back from the target walks up towards home.
            TaskStackBuilder.create(this@DeepLinkActivity).addNextIntent(homeIntent).addNextIntentWithParentStack(this).startActivities()
        } else {
            finish()
            startActivity(this)
        }
    }

    private fun openSplashIfRoot() {
        if (isTaskRoot) {
            // Inside apply, this is the Intent, so finish() resolves to the activity and
            // startActivity receives the splash intent.
            Intent(this, SplashActivity::class.java).apply { finish(); startActivity(this) }
        } else {
            finish()
        }
    }

    private fun openHomeWithLink(review: Review) {
        finish()
        HomeActivity.startWithReview(this, review)
    }

    private fun openHomeWithUrl(url: String) {
        finish()
        HomeActivity.startWithBucketList(this, url)
    }

    private fun openSplashClearTask() {
        // Clears the whole task whether or not this activity is the root, so the app restarts from
        // splash with no back stack.
        Intent(this, SplashActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).apply { finish(); startActivity(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        observeViewModel()
        // Called only after observeViewModel, so the observers are registered before the view
        // model starts producing results.
        viewModel.handleIntent(intent)
    }

    private fun observeViewModel() {
        viewModel.apply {
            review.observe(this@DeepLinkActivity) { review -> openHomeWithLink(review) }
            messages.observe(this@DeepLinkActivity) { url -> openHomeWithUrl(url) }
            reviewError.observe(this@DeepLinkActivity) { error -> finishWithError(error.message) }
            bootstrapError.observe(this@DeepLinkActivity) { error -> openSplashClearTask() }

            deepLinks.observeEvent(this@DeepLinkActivity) { action ->
                when (action) {
                    ScreenAction.Refresh -> finishWithError()
                    ScreenAction.Retry -> openSplashIfRoot()
                    ScreenAction.Back -> openSplashClearTask()
                    is ScreenAction.AddReview -> routeByLoginState(action.isAuthenticated)
                    is ScreenAction.SharedBucketList -> openHomeWithUrl(action.bucketListId)
                }
            }
        }
    }

    private fun routeByLoginState(isAuthenticated: Boolean) {
        if (!isAuthenticated) {
            // Cancel ends with a sign-in-required error. Login sets pendingState to Dismiss so
            // that a successful auth result re-runs this routing.
            showSignInDialog(cancelAction = { finishWithError(getString(R.string.sign_in_required)) }, loginAction = {
                pendingState = PlaceAction.Dismiss
                AuthenticationActivity.startForResult(this, AuthOptions(authFirst = true))
            })
        } else {
            Intent(this, CreateReviewActivity::class.java).startIntentWithBackStack()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (AuthenticationActivity.isAuthRequestCode(requestCode)) {
            if (AuthenticationActivity.isResultOk(resultCode)) {
                // Dismiss asks the view model for the sign-in state again instead of relying on
                // the result code. If the user is still not signed in, the dialog appears again.
                when (pendingState) {
                    is PlaceAction.Dismiss -> routeByLoginState(isAuthenticated = viewModel.isSignedIn())
                    is PlaceAction.PlaceDetails -> openHomeWithLink((pendingState as PlaceAction.PlaceDetails).review)
                    else -> {}
                }
            } else finishWithError(getString(R.string.sign_in_required))
            // The reset runs for any auth result, success or failure, so a later result cannot
            // replay an old action.
            pendingState = PlaceAction.ResetFilters
        }
    }

    companion object OpenAppIntentFactory {
        fun buildOpenAppIntent(starter: Context): Intent {
            // The data is a fixed relative path, which this same activity later receives and
            // routes through the view model.
            return Intent(starter, DeepLinkActivity::class.java).setData("/share/gohere-tanzania/open".toUri())
        }
    }
}
