/*
 * Base class for screens that let the user pick an avatar image from the camera or the gallery and
 * then crop it to a circle. A subclass calls showImageSourceDialog. The camera writes its photo to
 * the cache file avatar.jpg, while the gallery first needs READ_EXTERNAL_STORAGE, which is
 * requested and retried in onRequestPermissionsResult. Both sources return through
 * onActivityResult, keyed by request code, to handleSelectedUri, which passes the image to
 * ImageCropHelper. Only a successful crop reaches the subclass's onImageSelected.
 */
package ui.image

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import app.share.CacheFiles
import app.share.ImageCropHelper
import app.util.ContextUtils
import app.util.FileUris
import app.util.showPermissionRationale
import app.util.showSnackbar
import nl.selsaren.gohere.ui.common.CropShape

abstract class ImagePickerFragment(
    @LayoutRes layoutResId: Int
) : Fragment(layoutResId) {
    /**
     * Receives the Uri that ImageCropHelper hands to onCropSuccess; a failed crop never reaches
     * this method.
     */
    abstract fun onImageSelected(uri: Uri)

    private fun handleSelectedUri(uri: Uri?) {
        // A null Uri (no data from the gallery, or no cache file after capture) ends in a snackbar
        // instead of a crop.
        if (uri == null) {
            requireView().showSnackbar(getString(R.string.something_went_wrong))
            return
        }

        // The shape is fixed to Circle for both sources.
        ImageCropHelper.cropToShape(
            context = requireContext(),
            sourceUri = uri,
            shape = CropShape.Circle,
            onCropSuccess = ::onImageSelected,
            onCropFailed = {
                requireView().showSnackbar(
                    getString(R.string.something_went_wrong)
                )
            }
        )
    }

    private fun launchCameraIntent() {
        // The fixed name lets onActivityResult find the same file again once the camera app
        // returns.
        val avatarFile = CacheFiles.createCacheFile(requireContext(), "avatar.jpg")
        if (avatarFile == null) {
            Toast.makeText(requireContext(), R.string.unable_to_access_device_storage, Toast.LENGTH_LONG).show()
            return
        }
        val imageUri = FileUris.getUri(avatarFile, requireContext())
        // EXTRA_OUTPUT makes the camera app write the full photo to imageUri, so the result Intent
        // is not read for capture.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
    }

    private fun launchGalleryIntent() {
        // The lambda opens a picker limited to JPEG and PNG; when ensurePermission returns false
        // the permission is requested instead, and a grant calls this method again.
        if (!ContextUtils.ensurePermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE, {
            val intent = Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
            startActivityForResult(intent, REQUEST_IMAGE_PICK)
        })) {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_READ_EXTERNAL_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_READ_EXTERNAL_STORAGE -> {
                val index = permissions.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                // The index is -1 when the permission is absent from the results, such as after a
                // cancelled request with empty arrays; that case counts as denied.
                val permissionGranted = index != -1 && grantResults[index] == PackageManager.PERMISSION_GRANTED
                if (permissionGranted) {
                    launchGalleryIntent()
                } else {
                    // A denial shows the rationale, and no retry is made.
                    requireActivity().showPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.please_enable_storage_permission))
                }
            }
        }
    }

    protected fun showImageSourceDialog() {
        ImageCropHelper.showSourceDialog(
            context = requireContext(),
            onCameraSelected = ::launchCameraIntent,
            onGallerySelected = ::launchGalleryIntent
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_IMAGE_PICK -> {
                // Results other than RESULT_OK, such as a cancel, are ignored without any message.
                if (resultCode == Activity.RESULT_OK) {
                    handleSelectedUri(data?.data)
                }
            }
            REQUEST_IMAGE_CAPTURE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Builds the Uri again from the same avatar.jpg name that launchCameraIntent
                    // gave the camera; a null file gives a null Uri, which handleSelectedUri
                    // reports.
                    val uri = CacheFiles.createCacheFile(requireContext(), "avatar.jpg")?.let { file -> FileUris.getUri(file, requireContext()) }
                    handleSelectedUri(uri)
                }
            }
        }
    }

    companion object {
        /**
         * The codes keep capture, pick and permission callbacks apart in the when branches.
         */
        private const val REQUEST_IMAGE_CAPTURE = 1201
        private const val REQUEST_IMAGE_PICK = 1200
        private const val PERMISSION_READ_EXTERNAL_STORAGE = 2000
    }
}
