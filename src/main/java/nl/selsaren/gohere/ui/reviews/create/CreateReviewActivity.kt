/*
 * Hosts the review-writing flow in a single fragment container. It starts on a place search for
 * reviews, can switch to a place's details, and swaps in the review editor when a draft arrives
 * through onAction. If the launching intent carries a draft under the companion's key, the search
 * is skipped and the editor opens directly. Each step replaces the fragment currently in the
 * container.
 */
package nl.selsaren.gohere.ui.reviews.create

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import app.review.create.CreateReviewFragment
import app.ui.binding.ActivityCreateReviewBinding
import review.DraftReviewItem
import app.gohere.content.Place
import placedetails.ActionListener
import placedetails.PlaceDetailsFragment
import placesearch.PlaceSearchForReviewFragment

class CreateReviewActivity :
    AppCompatActivity(),
    ActionListener {

    private lateinit var binding: ActivityCreateReviewBinding

    /**
     * Called only on a fresh start when the intent carries no draft.
     */
    private fun showInitialFragment() {
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace<PlaceSearchForReviewFragment>(binding.fragmentContainer.id)
        }
    }

    /**
     * This replace is not added to the back stack, so Back does not bring back the search fragment
     * it replaces.
     */
    fun showPlaceDetails(place: Place) {
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace<PlaceDetailsFragment>(
                binding.fragmentContainer.id,
                args = PlaceDetailsFragment.placeArgs(place),
                tag = "PlaceDetailsFragment"
            )
        }
    }

    override fun onAction(writeReview: DraftReviewItem) {
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace<CreateReviewFragment>(
                binding.fragmentContainer.id,
                args = CreateReviewFragment.createArguments(writeReview),
                tag = "CreateReviewFragment"
            )
            // The lookup runs while the transaction is being built, before the replace takes
            // effect, so it still finds a details fragment that is showing. Only in that case can
            // Back return from the editor to the details.
            if (supportFragmentManager.findFragmentByTag("PlaceDetailsFragment") != null) {
                addToBackStack(null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCreateReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val draftReviewItem: DraftReviewItem? = intent.extras
            ?.getParcelable(KEY_WRITE_REVIEW)

        // After recreation the fragment manager restores the shown fragment itself, so no new
        // transaction is made.
        if (savedInstanceState != null) return

        if (draftReviewItem != null) {
            onAction(draftReviewItem)
        } else {
            showInitialFragment()
        }
    }

    companion object {

        private const val KEY_WRITE_REVIEW = "write_review_key"

        /**
         * Builds the extras that onCreate reads back with the same key to open the editor straight
         * away.
         */
        fun createArguments(draftReviewItem: DraftReviewItem): Bundle = bundleOf(
            KEY_WRITE_REVIEW to draftReviewItem
        )
    }
}
