/*
 * Shows one place's details: a snapping image strip on top, then a list that joins a single detail
 * row with paged reviews. The place is read from the fragment arguments and given to two Koin view
 * models, one for the place and one for its reviews. The place view model drives the screen
 * through LiveData: the place item fills the image and detail adapters, status switches between
 * spinner and list, and a true bookmarkEnabled starts the review observers. Detail-row clicks open
 * maps, the dialer, browser tabs, Uber or the bucket-list dialog. Actions that need sign-in are
 * stored in pendingAction before the auth launcher runs, and onAuthResult replays them.
 */
package placedetails

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateMargins
import androidx.fragment.app.Fragment
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearSnapHelper
import com.google.android.material.appbar.CollapsingToolbarLayout
import dev.chrisbanes.insetter.Insetter
import app.ui.binding.FragmentPlaceDetailsBinding
import common.observeEvent
import app.util.showToast
import app.util.viewBinding
import app.util.createPlaceState
import app.util.getLocale
import app.util.isAvailable
import app.util.openCustomTab
import app.util.showSignInDialog
import app.util.showSnackbarAction
import app.util.concatWithHeaderFooter
import app.gohere.content.AuthOptions
import app.gohere.content.Affiliate as AffiliateInfo
import app.gohere.content.PlaceAction as PendingAction
import app.gohere.content.Place
import app.gohere.content.Review
import app.resource.ResourceStatus
import app.bucketlist4.SavePlaceToBucketListDialog
import review.DraftReviewItem
import authentication.AuthenticationConfig
import authentication.AuthenticationContract
import ui.image.ImageListAdapter
import loadstate.RetryLoadStateAdapter
import reviews.place.ReviewItem
import reviews.place.ReviewsAdapter
import reviews.place.PlaceReviewsViewModel
import nl.selsaren.gohere.ui.common.gallery.ImageGalleryActivity
import app.gohere.tanzania.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PlaceDetailsFragment : Fragment(R.layout.fragment_place_details) {

    /**
     * Binds through requireView(), so it may only be read while the fragment's view exists;
     * requireView throws otherwise.
     */
    private val binding by viewBinding { FragmentPlaceDetailsBinding.bind(requireView()) }
    /**
     * Both view models read the same argument key; requireArguments throws when no bundle was set.
     */
    private val placeViewModel: PlaceDetailViewModel by viewModel {
        parametersOf(requireArguments().getParcelable<Place>(keyExtraItem))
    }
    /**
     * The reviews model receives the place id, or null when no place was stored.
     */
    private val reviewsViewModel: PlaceReviewsViewModel by viewModel {
        parametersOf(requireArguments().getParcelable<Place>(keyExtraItem)?.id)
    }

    /**
     * The click lambda reads currentList at click time, so the gallery gets the list most recently
     * submitted; a null position throws on the !! operator.
     */
    private val imageAdapter: ImageListAdapter by lazy {
        ImageListAdapter { _, position ->
            val images = imageAdapter.currentList
            ImageGalleryActivity.startWithUrls(requireActivity(), images, position!!)
        }
    }

    /**
     * The first callback passes affiliate results to the view model, whose affiliateResult event
     * then opens the review editor or the sign-in prompt.
     */
    private val detailAdapter by lazy {
        PlaceDetailAdapter(
            placeViewModel::postAffiliateResult,
            ::onDirectionClick,
            ::onWebsiteClick,
            ::onTelephoneClick,
            ::onAffiliateClick,
            ::onUberClick,
            ::onBookmarkClick,
        )
    }

    /**
     * Translation uses the device locale read at the moment of the click.
     */
    private val reviewsAdapter by lazy {
        ReviewsAdapter(
            {  },
            ::onReviewImageClick,
            { reviewsViewModel.translateReview(it, getLocale(requireContext())) }
        )
    }

    /**
     * Registered as a field so it exists before the fragment starts, as the Activity Result API
     * requires; both review and bookmark flows use it, and its boolean result goes to
     * onAuthResult.
     */
    private val writeReviewLauncher = registerForActivityResult(AuthenticationContract()) {
        onAuthResult(it)
    }

    /**
     * ResetFilters serves as the empty value; onAuthResult restores it after every result, so a
     * stored action runs at most once.
     */
    private var pendingAction: PendingAction = PendingAction.ResetFilters

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        binding.imagesRecyclerView.run {
            setHasFixedSize(true)
            adapter = imageAdapter
            LinearSnapHelper().attachToRecyclerView(this)
        }

        // The detail row comes first, then the reviews; the first load-state adapter retries a
        // failed page, the second refreshes the whole list.
        binding.itemList.run {
            adapter = ConcatAdapter(
                detailAdapter,
                reviewsAdapter.concatWithHeaderFooter(
                    RetryLoadStateAdapter { reviewsAdapter.retry() },
                    RetryLoadStateAdapter { reviewsAdapter.refresh() }
                )
            )
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        // Null place items are ignored, leaving the adapters unchanged.
        placeViewModel.placeItem.observe(viewLifecycleOwner) {
            it?.let { onPlaceItem(it) }
        }
        placeViewModel.status.observe(viewLifecycleOwner) { renderStatus(it) }
        placeViewModel.bookmarkEnabled.observe(viewLifecycleOwner) { onLoggedIn(it) }
        // Handled once per event. Success with data opens the editor; Error with data asks for
        // sign-in and keeps the draft for onAuthResult. Any other status, or null data, does
        // nothing.
        placeViewModel.affiliateResult.observeEvent(viewLifecycleOwner) {
            if (it.status == ResourceStatus.Success && it.data != null) {
                openWriteReview(it.data)
            } else if (it.status is ResourceStatus.Error && it.data != null) {
                requireActivity().showSignInDialog {
                    pendingAction = PendingAction.CreateReview(it.data)
                    writeReviewLauncher.launch(AuthenticationConfig(AuthOptions(true, false)))
                }
            }
        }
    }

    /**
     * Runs on every placeItem emission, including the latest value that LiveData re-delivers after
     * the view is recreated, so the view is tracked again then.
     */
    private fun onPlaceItem(placeItem: PlaceDetailItem) {
        showImages(placeItem.place)
        detailAdapter.submitList(listOf(placeItem))
        placeViewModel.trackPlaceView(placeItem.place)
    }

    /**
     * On Error the list stays visible and a snackbar offers a reload.
     */
    private fun renderStatus(status: ResourceStatus) {
        binding.loadingIndicator.isVisible = status == ResourceStatus.Loading
        binding.itemList.isVisible = status != ResourceStatus.Loading
        if (status is ResourceStatus.Error) {
            binding.itemList.showSnackbarAction(
                getString(R.string.something_went_wrong)
            ) { placeViewModel.reloadPlace() }
        }
    }

    /**
     * Reviews are only observed once bookmarkEnabled emits true; a repeated true emission finds
     * them already observed.
     */
    private fun onLoggedIn(enabled: Boolean) {
        if (enabled) {
            observeReviews()
        }
    }

    private fun observeReviews() {
        // Stops duplicate observers for repeated true emissions; after the view is recreated, the
        // old view lifecycle has removed its observer, so this registers again.
        if (reviewsViewModel.reviews.hasObservers()) return
        reviewsViewModel.reviews.observe(viewLifecycleOwner) { onReviews(it) }
        reviewsViewModel.errorLiveData.observeEvent(viewLifecycleOwner) {
            requireContext().showToast(getString(it))
        }
        // A toasts event retries the reviews adapter rather than showing a message.
        reviewsViewModel.toasts.observeEvent(viewLifecycleOwner) {
            reviewsAdapter.retry()
        }
    }

    private fun onReviews(reviews: PagingData<ReviewItem>) {
        // Tied to the view lifecycle, so paging stops delivering when the view is destroyed.
        reviewsAdapter.submitData(viewLifecycleOwner.lifecycle, reviews)
    }

    private fun setupToolbar() {
        Insetter.builder()
            .setOnApplyInsetsListener { _, insets, _ ->
                onInsetsChanged(insets)
            }
            .applyToView(binding.root)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Moves the toolbar below the system bars; with a 24px top inset, the top margin becomes 24px.
     * The cast throws if the toolbar's parent is not a CollapsingToolbarLayout.
     */
    private fun onInsetsChanged(insets: WindowInsetsCompat) {
        binding.toolbar.run {
            layoutParams = (layoutParams as CollapsingToolbarLayout.LayoutParams).apply {
                updateMargins(top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
            }
        }
    }

    private fun onAffiliateClick(affiliate: AffiliateInfo) {
        // Without an affiliate id, nothing is tracked or opened.
        affiliate.id?.let {
            placeViewModel.trackAffiliate(it, affiliate.url)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(affiliate.url)))
        }
    }

    private fun onBookmarkClick(place: Place) {
        // While loggedIn has no value yet, the click is ignored.
        val loggedIn = placeViewModel.loggedIn.value ?: return
        if (loggedIn) {
            showBucketListDialog(place)
        }
        else {
            requireActivity().showSignInDialog {
                pendingAction = PendingAction.AddPlaceToBucketList(place)
                writeReviewLauncher.launch(AuthenticationConfig(AuthOptions(true, false)))
            }
        }
    }

    /**
     * Builds a geo URI with the coordinates as the path and the name and address as the query. It
     * prefers the Google Maps app; if that is not installed, the package is cleared so any geo
     * handler can open it.
     */
    private fun onDirectionClick(place: Place) {
        val gmmIntentUri = Uri.Builder()
            .scheme("geo")
            .appendPath("${place.location.latitude},${place.location.longitude}")
            .appendQueryParameter("q", "${place.name}, ${place.address}")
            .appendQueryParameter("label", place.name)
            .build()
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        if (!requireActivity().isAvailable(mapIntent)) {
            mapIntent.setPackage(null)
        }
        startActivity(mapIntent)
    }

    private fun onReviewImageClick(review: Review, position: Int) {
        ImageGalleryActivity.startWithUrls(requireActivity(), review.images, position)
    }

    private fun onTelephoneClick(telephone: String) {
        val uri: Uri = Uri.parse("tel:$telephone")
        // ACTION_DIAL only pre-fills the dialer and places no call.
        startActivity(Intent(Intent.ACTION_DIAL, uri))
    }

    private fun onUberClick(place: Place, clientId: String) {
        val uri = Uri.Builder().scheme("uber")
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("action", "setPickup")
            .appendQueryParameter("dropoff[latitude]", place.location.latitude.toString())
            .appendQueryParameter("dropoff[longitude]", place.location.longitude.toString())
            .appendQueryParameter("dropoff[nickname]", place.name)
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri)

        if (requireContext().isAvailable(intent)) {
            placeViewModel.trackAffiliate("uber", uri.toString())
            startActivity(intent)
        } else {
            val webUberUri = uri.buildUpon()
                .scheme("https")
                .authority("m.uber.com")
                .appendPath("ul")
                .build()
            placeViewModel.trackAffiliate("uber", webUberUri.toString())
            requireActivity().openCustomTab(webUberUri.toString())
        }
    }

    private fun onWebsiteClick(place: Place) {
        // A place without a website ignores the click.
        place.website?.let { requireActivity().openCustomTab(it) }
    }

    /**
     * The cast throws if the host activity does not implement ActionListener.
     */
    private fun openWriteReview(writeReview: DraftReviewItem) {
        (requireActivity() as ActionListener).onAction(writeReview)
    }

    private fun showImages(place: Place) {
        // The place itself is the single image item when it has a photo
        val photos = place.photo?.let { listOf(place) } ?: emptyList()
        imageAdapter.submitList(photos)
        // The strip is hidden when the place has no photo.
        binding.imagesRecyclerView.isVisible = photos.isNotEmpty()
    }

    private fun showBucketListDialog(placeItem: Place) {
        // Shown on the parent fragment manager under a fixed tag.
        SavePlaceToBucketListDialog.newInstance(placeItem.createPlaceState()).show(parentFragmentManager, "SavePlaceToBucketListDialogFragment")
    }
    /**
     * A failed sign-in drops the stored action, because the reset below always runs.
     */
    private fun onAuthResult(isAuth: Boolean) {
        if (isAuth) {
            when (val pendingAction = this.pendingAction) {
                is PendingAction.CreateReview -> openWriteReview(pendingAction.writeReview)
                is PendingAction.AddPlaceToBucketList -> showBucketListDialog(pendingAction.place)
                else -> Unit
            }
        }
        pendingAction = PendingAction.ResetFilters
    }

    /**
     * Both builders store a Place under the same key; reviewArgs stores the review's place, so the
     * screen opens for that place.
     */
    companion object Args {

        private const val keyExtraItem = "key_extra_item"

        fun placeArgs(place: Place): Bundle = bundleOf(
            keyExtraItem to place
        )

        fun reviewArgs(review: Review): Bundle = bundleOf(
            keyExtraItem to review.place
        )

    }
}
