/*
 * Shows a screen for writing a review and links its views to CreateReviewViewModel in both
 * directions: rating, text and submit clicks go to the view model, and its LiveData values come
 * back to fill the heading, rating, text, profile image, image gallery and submit state. An image
 * comes from the camera or the gallery through onActivityResult, is cropped to a rectangle, and
 * the crop result is passed to the view model. A successful submit sets the draft as the activity
 * result and finishes the activity. The fragment's arguments must come from createArguments,
 * because the view model is built from the parcelable stored under that key.
 */
package app.review.create

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gohere.tanzania.R
import app.ui.binding.FragmentCreateReviewBinding
import app.ui.binding.ReviewPictureOptionsBinding
import app.util.addTextChangedAction
import app.util.hasPermission
import app.util.loadProfileImage
import app.util.setTextIfChanged
import app.util.toast
import app.util.FileUris
import app.util.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import dev.chrisbanes.insetter.applyInsetter
import nl.selsaren.gohere.ui.common.CropShape
import nl.selsaren.gohere.ui.reviews.create.CreateReviewImageAdapter
import review.DraftImage as DraftReviewImage
import review.DraftReviewItem
import app.resource.ResourceStatus
import app.share.CacheFiles
import app.share.ImageCropHelper
import app.glide.GlideHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CreateReviewFragment : Fragment(R.layout.fragment_create_review) {

    private val binding by viewBinding { FragmentCreateReviewBinding.bind(requireView()) }
    private val viewModel by viewModel<CreateReviewViewModel> {
        // requireArguments throws if the fragment has no arguments, so the key must match the one
        // written by createArguments.
        parametersOf(requireArguments().getParcelable("write_review_key"))
    }

    private val adapter by lazy {
        CreateReviewImageAdapter(
            addClickListener = ::addImageClicked,
            imageClickListener = ::deleteImageClicked,
            maxImages = 5
        )
    }

    private val gallerySpacing by lazy {
        resources.getDimensionPixelSize(R.dimen.review_gallery_spacing)
    }

    /**
     * Cache file URI that the camera app writes the photo into. A camera result with request code
     * 100 is read from here, not from the returned intent. It is saved in the instance state so
     * the URI is still known if the fragment is recreated while the camera is open.
     */
    private var pendingImageFile: Uri? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the URI written in onSaveInstanceState, so a photo taken before recreation
            // can still be found.
            pendingImageFile = savedInstanceState.getParcelable("PENDING_IMAGE_FILE")
        }
        setupListeners()
        observeViewModel()
        setupGallery()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("PENDING_IMAGE_FILE", pendingImageFile)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            // Codes 100 and 102 match openCamera and openGallery. Any other request code with
            // RESULT_OK throws.
            val imageUri = when (requestCode) {
                100 -> pendingImageFile
                // The gallery returns the picked image's URI in the intent data. The !! throws if
                // an OK result comes back without an intent.
                102 -> intent!!.data
                else -> error("Unsupported request code: $requestCode")
            }
            // imageUri is null when a camera result arrives but no pending file URI was kept, and
            // then the result is dropped.
            if (imageUri != null) uploadPickedImage(imageUri)
        } else if (resultCode != Activity.RESULT_CANCELED) {
            toast(R.string.something_went_wrong)
        }
    }

    private fun setupGallery() {
        binding.gallery.run {
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            setHasFixedSize(true)
            adapter = this@CreateReviewFragment.adapter
            // Puts the spacing on the left of every item, including the first, and adds none on
            // the right.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.left = gallerySpacing
                }
            })
        }
    }

    private fun observeViewModel() {
        viewModel.run {
            placeName.observe(viewLifecycleOwner) { placeName ->
                binding.heading.text = getString(R.string.how_do_you_like, placeName)
            }
            rating.observe(viewLifecycleOwner) { binding.ratingBar.ratingValue = it }
            text.observe(viewLifecycleOwner) { binding.reviewContentEditText.setTextIfChanged(it.orEmpty()) }
            // Only a success status with non-null data loads the profile image. Any other emission
            // shows an error and closes the activity.
            uploadResult.observe(viewLifecycleOwner) { userResource ->
                if (
                    userResource.status == ResourceStatus.Success &&
                    userResource.data != null
                ) {
                    GlideHelper.with(binding.profileImage)
                        .loadProfileImage(userResource.data)
                        .into(binding.profileImage)
                } else {
                    toast(R.string.an_error_occurred)
                    requireActivity().finish()
                }
            }
            images.observe(viewLifecycleOwner, adapter::submitList)
            // Swaps the submit button and the loading indicator. Using invisible instead of gone
            // keeps the button's layout space while loading. A success with a null message neither
            // toasts nor finishes.
            submitResult.observe(viewLifecycleOwner) { (status, message) ->
                binding.addReview.isInvisible = status == ResourceStatus.Loading
                binding.loadingIndicator.isInvisible = status != ResourceStatus.Loading
                if (status == ResourceStatus.Success && message != null) {
                    toast(message)
                    requireActivity().run {
                        setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra("newly_created_review", viewModel.draft.value)
                        )
                        finish()
                    }
                } else if (status is ResourceStatus.Error) {
                    toast(R.string.an_error_occurred)
                }
            }
            ratingEnabled.observe(viewLifecycleOwner) { binding.ratingGroup.isVisible = it }
            submitEnabled.observe(viewLifecycleOwner) { binding.addReview.isEnabled = it }
            screenTitle.observe(viewLifecycleOwner, binding.toolbar::setTitle)
        }
    }

    private fun setupListeners() {
        binding.run {
            // The app bar is padded by the status bar height. The root gets margins for the
            // keyboard and navigation bar so the form is not hidden under them.
            appbarLayout.applyInsetter {
                type(statusBars = true) {
                    padding()
                }
            }
            root.applyInsetter {
                type(ime = true, navigationBars = true) {
                    margin()
                }
            }
            toolbar.setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
            ratingBar.onStarClickListener = viewModel::setRating
            // Each edit is pushed to the view model. The text observer uses setTextIfChanged, so
            // the echoed value does not rewrite the field.
            reviewContentEditText.addTextChangedAction { viewModel.setText(it.toString()) }
            addReview.setOnClickListener { viewModel.submitReview() }
        }
    }

    private fun openCamera() {
        requireContext().run {
            // Names the file with the current time in milliseconds. If no cache file can be
            // created, a toast is shown and the camera is not opened.
            val imageFile = CacheFiles.createCacheFile(this, "review-" + System.currentTimeMillis() + ".jpg")
                ?: return toast(R.string.unable_to_access_device_storage)
            // The camera app writes to this URI from FileUris, not to the raw file path.
            pendingImageFile = FileUris.getUri(imageFile, requireContext())
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, pendingImageFile),
                100
            )
        }
    }

    private fun openGallery() {
        requireContext().let { context ->
            if (context.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                startActivityForResult(
                    Intent(Intent.ACTION_PICK)
                        .setType("image/*")
                        .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png")),
                    102
                )
            } else {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    2810
                )
            }
        }
    }

    private fun addImageClicked() {
        if (adapter.itemCount < 6) {
            ImageCropHelper.showSourceDialog(requireContext(), ::openCamera, ::openGallery)
        }
    }

    /**
     * Opens a bottom sheet for the tapped image. On delete, the sheet is dismissed and the image
     * is removed through the view model. The gallery then updates through the images observer.
     */
    private fun deleteImageClicked(image: DraftReviewImage) {
        val dialog = BottomSheetDialog(requireContext())
        val dialogBinding = ReviewPictureOptionsBinding.inflate(dialog.layoutInflater)
        dialogBinding.deleteButton.setOnClickListener {
            dialog.dismiss()
            viewModel.removeImage(image)
        }
        dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(dialogBinding.root)
        dialog.show()
    }

    private fun uploadPickedImage(uri: Uri) {
        // On success, the crop result is stored as a string in the view model in place of the
        // picked URI. On failure, a toast is shown.
        ImageCropHelper.cropToShape(
            requireContext(),
            uri,
            CropShape.Rectangle,
            {
                viewModel.addImage(it.toString())
            },
            {
                toast(R.string.something_went_wrong)
            }
        )
    }

    companion object {
        /**
         * Writes the draft under the key that the view model factory reads.
         */
        fun createArguments(writeReview: DraftReviewItem) = bundleOf(
            "write_review_key" to writeReview
        )
    }
}
