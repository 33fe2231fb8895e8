/*
 * Shows the image named by the IMAGE_URI argument in a CropIwaView that can be panned and zoomed,
 * with an oval or rectangular overlay chosen by the CROP_SHAPE argument. The Done button writes
 * the crop as a JPEG into a new cache file and then finishes the host activity. onAttach makes the
 * window draw behind the system bars, and onViewCreated then pushes the buttons below the status
 * bar before it loads the image and sets the overlay. Both arguments must be present, or setup
 * throws.
 */
package ui.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import app.share.CacheFiles
import app.ui.binding.FragmentImageCropResizeBinding
import app.util.FileUris
import com.steelkiwi.cropiwa.CropIwaView
import com.steelkiwi.cropiwa.config.CropOverlayConfig
import com.steelkiwi.cropiwa.config.CropSaveConfig
import com.steelkiwi.cropiwa.shape.CropOverlayShape
import com.steelkiwi.cropiwa.shape.OvalCropShape
import com.steelkiwi.cropiwa.shape.RectCropShape
import app.util.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import nl.selsaren.gohere.ui.common.CropShape

/**
 * Lets the user crop an image to the requested shape and
 * saves the result to a file in the cache.
 */
class ImageCropFragment : Fragment(R.layout.fragment_image_crop_resize) {

    /**
     * Built from requireView(), so reading binding before the view exists throws.
     */
    private val binding: FragmentImageCropResizeBinding by viewBinding {
        FragmentImageCropResizeBinding.bind(requireView())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Lay the content out behind the system bars
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyButtonInsets()
        setupClickListeners()
        initCropView(binding.cropView)
    }
    /**
     * The window draws behind the system bars (set in onAttach), so both buttons get the
     * status-bar inset added as a margin to keep them clear of it.
     */
    private fun applyButtonInsets() {
        binding.back.applyInsetter {
            type(statusBars = true) {
                margin()
            }
        }
        binding.done.applyInsetter {
            type(statusBars = true) {
                margin()
            }
        }
    }
    private fun setupClickListeners() {
        binding.done.setOnClickListener {
            // Starts the crop and then finishes the host activity straight away.
            cropAndSave(binding.cropView)
            requireActivity().finish()
        }
        binding.back.setOnClickListener {
            // Goes through the dispatcher so that any registered back callbacks run first.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun initCropView(view: CropIwaView) {
        view.also {
            it.setImageUri(getImageUri())
            configureCropView(it)
            applyOverlay(it)
        }
    }

    private fun configureCropView(view: CropIwaView) {
        // Turns on pan and pinch-zoom; nothing takes effect until apply() is called.
        view.configureImage().setTranslationEnabled(true).setScaleEnabled(true).apply()
    }

    private fun cropAndSave(view: CropIwaView) {
        // Returns without cropping when no cache file could be made; createOutputUri has already
        // shown the toast.
        val uri = createOutputUri() ?: return
        val request = buildCropRequest(uri)
        view.crop(request)
    }

    private fun createOutputUri(): Uri? {
        // The current time in the name gives each crop its own file rather than reusing one name.
        val file = CacheFiles.createCacheFile(requireContext(), "crop-" + System.currentTimeMillis() + ".jpg")


        if (file == null) {
            Toast.makeText(requireContext(), R.string.unable_to_access_device_storage, Toast.LENGTH_LONG).show()
            return null

        }

        val uri = FileUris.getUri(file, requireContext())
        println("[File]")
        return uri
    }

    /**
     * Output is a JPEG at EXPECTED_SIZE by EXPECTED_SIZE (1280 by 1280) with quality
     * COMPRESSION_QUALITY (85).
     */
    private fun buildCropRequest(uri: Uri) = CropSaveConfig.Builder(uri)
        .setCompressFormat(Bitmap.CompressFormat.JPEG)
        .setSize(EXPECTED_SIZE, EXPECTED_SIZE)
        .setQuality(COMPRESSION_QUALITY)
        .build()

    private fun applyOverlay(view: CropIwaView) {
        val shape = getCropShape()
        val config = view.configureOverlay()
        // The same shape sets both the overlay and the dynamic-crop flag, which is true only for
        // Rectangle.
        config.setCropShape(createOverlayConfig(shape, config))
            .setDynamicCrop(isRectangle(shape))
            .apply()
    }

    private fun createOverlayConfig(shape: CropShape, config: CropOverlayConfig): CropOverlayShape {
        // With no else branch, this compiles only while Circle and Rectangle cover every
        // CropShape.
        return when (shape) {
            CropShape.Circle -> OvalCropShape(config)
            CropShape.Rectangle -> RectCropShape(config)
        }
    }

    private fun isRectangle(shape: CropShape): Boolean = when (shape) {
        CropShape.Circle -> false
        CropShape.Rectangle -> true
    }

    private fun getCropShape(): CropShape {
        // requireNotNull throws IllegalArgumentException when the argument is missing; otherwise
        // CropShape.fromKeyword maps the name to a shape.
        val shapeName = requireNotNull(arguments?.getString(ARG_CROP_SHAPE))
        return CropShape.fromKeyword(shapeName)
    }

    private fun getImageUri(): Uri {
        // A missing argument throws here; the string is passed to Uri.parse as it is.
        val rawUri = requireNotNull(arguments?.getString(ARG_IMAGE_URI))
        return Uri.parse(rawUri)
    }

    companion object {
        private const val ARG_IMAGE_URI = "IMAGE_URI"
        private const val ARG_CROP_SHAPE = "CROP_SHAPE"

        private const val EXPECTED_SIZE = 1280
        private const val COMPRESSION_QUALITY = 85
    }
}
