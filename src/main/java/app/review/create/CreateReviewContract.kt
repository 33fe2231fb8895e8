/*
 * Opens CreateReviewActivity with arguments built from a DraftReviewItem and turns the activity's
 * result back into a DraftReview. A review comes back only on RESULT_OK; every other result code
 * gives null.
 */
package app.review.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import nl.selsaren.gohere.ui.reviews.create.CreateReviewActivity
import review.DraftReview
import review.DraftReviewItem

class CreateReviewContract : ActivityResultContract<DraftReviewItem, DraftReview?>() {
    override fun createIntent(context: Context, input: DraftReviewItem): Intent {
        val args = CreateReviewActivity.createArguments(input)
        return Intent(context, CreateReviewActivity::class.java).putExtras(args)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): DraftReview? {
        return when (resultCode) {
            // This is also null when the result intent is missing or has no "newly_created_review"
            // extra.
            Activity.RESULT_OK -> intent?.getParcelableExtra("newly_created_review")
            else -> null
        }
    }
}
