/*
 * Lets the user search for a place while hosted in CreateReviewActivity. Each edit of the search
 * field is written to the query of the activity-shared SearchStateViewModel. When
 * PlaceSearchViewModel supplies a location, a PlaceSearchFragment is put in the child container. A
 * successful event from the shared model that carries data is passed to the activity's
 * showPlaceDetails.
 */
package placesearch

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import app.resource.ResourceStatus
import app.ui.binding.FragmentPlaceSearchForReviewBinding
import app.util.hideKeyboard
import app.util.showToast
import app.util.viewBinding
import common.observeEvent
import dev.chrisbanes.insetter.applyInsetter
import nl.selsaren.gohere.ui.reviews.create.CreateReviewActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlaceSearchForReviewFragment : Fragment(R.layout.fragment_place_search_for_review) {

  /**
   * Binds lazily through requireView(), so it can be used only while the fragment's view exists.
   */
  private val binding: FragmentPlaceSearchForReviewBinding by viewBinding { FragmentPlaceSearchForReviewBinding.bind(requireView()) }

  /**
   * sharedViewModel scopes this instance to the host activity, so other fragments there get the
   * same query and events.
   */
  private val placeViewModel: SearchStateViewModel by sharedViewModel()
  private val reviewViewModel: PlaceSearchViewModel by viewModel()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupToolbarAndInsets()
    observeViewModels()

    binding.searchSuggestionsEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      override fun afterTextChanged(s: Editable?) {
        // Every edit, including clearing the field, overwrites the query with the field's current
        // text.
        placeViewModel.query.value = s.toString()
      }
    })
  }

  private fun setupToolbarAndInsets() {
    binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

    binding.appbarLayout.applyInsetter {
      type(statusBars = true) { padding() }
    }

    // Root margins cover the navigation bar and the keyboard, which keeps the content above the
    // IME.
    binding.root.applyInsetter {
      type(
        navigationBars = true,
        ime = true
      ) {
        margin()
      }
    }
  }

  private fun observeViewModels() {
    reviewViewModel.userName.observe(viewLifecycleOwner) { userName ->
      binding.headline.text = getString(R.string.hi_what_would_you_review, userName)
    }

    reviewViewModel.location.observeEvent(viewLifecycleOwner) { location ->
      childFragmentManager.beginTransaction().setReorderingAllowed(true)
        .replace(
          binding.fragmentContainer.id,
          PlaceSearchFragment::class.java,
          PlaceSearchFragment.createArgs(location, true, false),
          "PlaceSearchFragment"
        ).commit()
    }

    placeViewModel.event.observeEvent(viewLifecycleOwner) { event ->
      when (event.status) {
        is ResourceStatus.Success -> {
          // A success without data is ignored, and statuses other than success and error do
          // nothing.
          if (event.data != null) {
            // Throws ClassCastException unless the host activity is CreateReviewActivity.
            val activity = requireActivity() as CreateReviewActivity
            activity.hideKeyboard()
            activity.showPlaceDetails(event.data)
          }
        }
        is ResourceStatus.Error -> {
          showToast(R.string.an_error_occurred)
        }
        else -> {}
      }
    }
  }
}
