/*
 * Lets the user pick, preview and upload a profile photo, then moves on to inviting friends. A
 * picked image's URI goes through onImageSelected into the view model's avatarUrl, and the
 * avatarUrl observer loads it with Glide. The Glide load listener decides which of the camera,
 * gallery and confirm buttons show. Confirming uploads the current avatarUrl, and a Success event
 * from viewModel.events opens the invite screen and finishes the host activity, as the skip menu
 * item does. Button visibility is written both by the Glide listener and by the loading-state
 * observer, so whichever runs last decides it.
 */
package nl.selsaren.gohere.ui.authentication.profile

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import app.gohere.tanzania.R
import app.util.viewBinding
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import dev.chrisbanes.insetter.applyInsetter
import app.util.makeCircularOutline
import com.bumptech.glide.Glide as GlideHelper
import ui.image.ImagePickerFragment
import app.gohere.content.User
import app.ui.binding.FragmentProfileImageBinding
import nl.selsaren.gohere.ui.friends.invite.InviteFriendsActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.profile.ProfileViewModel
import app.resource.Resource
import app.resource.ResourceStatus

class ProfileImageFragment : ImagePickerFragment(R.layout.fragment_profile_image) {
    /**
     * The binding lambda calls requireView(), so it only works while the fragment has a view.
     */
    private val binding by viewBinding { FragmentProfileImageBinding.bind(requireView()) }
    private val viewModel: ProfileViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        setupToolbar()
        setupListeners()
        observeUiState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the fragment take part in options menu calls; toolbar item clicks are routed
        // separately through setupToolbar.
        setHasOptionsMenu(true)
    }

    private fun setupToolbar() {
        binding.toolbar.setOnMenuItemClickListener(::onToolbarMenuItemClick)
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
    }

    private fun setupListeners() {
        binding.galleryButton.setOnClickListener(::onGalleryClick)
        binding.cameraButton.setOnClickListener(::onCameraClick)
        binding.profileImageView.setOnClickListener(::onImageClick)
        binding.confirmPhotoButton.setOnClickListener(::onSubmitClick)

        binding.profileImageView.makeCircularOutline()

        // Refills the greeting with the user's first name each time the me data changes.
        viewModel.me.observe(viewLifecycleOwner) { me: User ->
            showGreeting(binding, me)
        }

        viewModel.state.observe(viewLifecycleOwner) { state: Resource<*> ->
            updateButtonsState(state)
        }

        viewModel.avatarUrl.observe(viewLifecycleOwner) { imageUri: String? ->
            showProfileImage(binding, imageUri)
        }
    }

    /**
     * Skip leaves this step without a photo; other items fall through to the default options
     * handling.
     */
    private fun onToolbarMenuItemClick(item: MenuItem): Boolean {
        return if (item.itemId == R.id.skipProfileImage) {
            navigateToInvite()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun onNavigationClick(v: View) {
        // Calls the activity's onBackPressed directly, which does nothing.
        requireActivity().onBackPressed()
    }

    /**
     * Image, camera and gallery taps all lead to the same showImageSourceDialog, so which button
     * is visible changes only the look, not the action.
     */
    private fun onImageClick(v: View) {
        showImageSourceDialog()
    }

    private fun onCameraClick(v: View) {
        showImageSourceDialog()
    }

    private fun onGalleryClick(v: View) {
        showImageSourceDialog()
    }

    private fun onSubmitClick(v: View) {
        submitImage()
    }

    private fun observeUiState() {
        // The fragment owns this observer rather than viewLifecycleOwner, so events are observed
        // for the fragment's whole lifecycle, not only while the view exists.
        viewModel.events.observe(
            this
        ) { state ->
            handleState(state)
        }
    }

    /**
     * Loading hides confirm and shows the spinner. Success or Error shows confirm and hides the
     * spinner whether or not a photo is present, which overrides what setPhotoPresent set.
     */
    private fun updateButtonsState(state: Resource<*>) {
        binding.confirmPhotoButton.visibility = when (state.status) {
            ResourceStatus.Loading -> View.GONE
            else -> View.VISIBLE
        }
        binding.loadingProgressBar.visibility = when (state.status) {
            ResourceStatus.Loading -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun showGreeting(binding: FragmentProfileImageBinding, me: User) {
        binding.greetingText.text = getString(R.string.hi_add_your_profile_photo, me.firstName)
    }

    private fun showProfileImage(
        binding: FragmentProfileImageBinding,
        imageUri: String?
    ) {
        // tint the icon until a photo has loaded
        ImageViewCompat.setImageTintList(
            binding.profileImageView, ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(), R.color.primary
                )
            )
        )

        // Memory and disk caches are skipped so a freshly picked image at a reused URI is decoded
        // again rather than served stale.
        val requestBuilder = GlideHelper.with(binding.profileImageView)
            .load(imageUri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .circleCrop()
            .error(R.drawable.ic_camera)

        // Both callbacks return false, so Glide still places the loaded image or the ic_camera
        // error drawable into the view itself.
        requestBuilder
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only a non-null URI that failed gives a toast. With no URI the camera icon
                    // appears without a message, the tint stays, and the buttons fall back to
                    // camera only with no elevation.
                    if (model != null) {
                        Toast.makeText(requireContext(), R.string.something_went_wrong, Toast.LENGTH_LONG).show()
                    }
                    setPhotoPresent(false)
                    ViewCompat.setElevation(binding.profileImageView, 0f)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Now the image is loaded...
                    ImageViewCompat.setImageTintList(binding.profileImageView, null)
                    // A loaded photo has its tint removed and gets the profile elevation, so it
                    // shows as a raised circle.
                    setPhotoPresent(true)
                    ViewCompat.setElevation(
                        binding.profileImageView,
                        resources.getDimension(R.dimen.profile_image_elevation)
                    )
                    return false
                }
            })
            .into(binding.profileImageView)

        // This runs at once, before the asynchronous load finishes, so a non-null URI shows
        // confirm straight away; the listener later corrects it if the load fails.
        setPhotoPresent(imageUri != null)
    }

    private fun handleState(state: Resource<*>) {
        // An upload error only shows a toast and leaves the screen open for another try; Success
        // moves on the same way as skip.
        when (state.status) {
            is ResourceStatus.Error -> {
                Toast.makeText(requireContext(), R.string.something_went_wrong, Toast.LENGTH_LONG).show()
            }

            is ResourceStatus.Loading -> {

            }

            is ResourceStatus.Success -> {
                navigateToInvite()
            }
        }
    }

    /**
     * Example: true hides camera and shows gallery and confirm; false shows only camera.
     */
    private fun setPhotoPresent(value: Boolean) = with(binding) {
        if (value) {
            cameraButton.visibility = View.GONE
            galleryButton.visibility = View.VISIBLE
            confirmPhotoButton.visibility = View.VISIBLE
        } else {
            cameraButton.visibility = View.VISIBLE
            galleryButton.visibility = View.GONE
            confirmPhotoButton.visibility = View.GONE
        }
    }

    /**
     * Finishing after starting the invite screen removes this step, so going back from the invite
     * screen does not return here.
     */
    private fun navigateToInvite() {
        InviteFriendsActivity.start(requireActivity())
        requireActivity().supportFinishAfterTransition()
    }

    override fun onImageSelected(uri: Uri) {
        // Storing the URI string in the view model triggers the avatarUrl observer, which shows
        // the preview.
        viewModel.setAvatarUrl(uri?.toString())
    }

    private fun setupInsets() {
        // status bar insets pad the app bar, navigation bar insets pad the root
        binding.appbarLayout.applyInsetter {
            type(statusBars = true) {
                padding()
            }
        }
        binding.root.applyInsetter {
            type(navigationBars = true) {
                padding()
            }
        }
    }

    private fun submitImage() {
        // With no picked URI the tap does nothing; the upload result comes back through
        // viewModel.events.
        val imageUri = viewModel.avatarUrl.value ?: return
        viewModel.uploadAvatar(imageUri)
    }
}
