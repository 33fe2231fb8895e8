/*
 * Hosts an ImageCropFragment in a single container: launch turns the image Uri and the CropShape
 * into string extras, and onCreate copies those same strings under the same keys into the
 * fragment's arguments. The fragment is added only on first creation, because after recreation the
 * fragment manager restores it and adding again would stack a second one.
 */
package nl.selsaren.gohere.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.add
import androidx.fragment.app.commit
import ui.image.ImageCropFragment
import app.ui.binding.ImageCropResizeBinding

/**
 * Allows for cropping an image.
 *
 * See [ImageCropFragment] for details.
 */
class ImageCropResizeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ImageCropResizeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            // Both extras are required; starting this activity without launch leaves them null and
            // the !! throws.
            val imageUri = intent.getStringExtra("IMAGE_URI")!!
            val cropShape = intent.getStringExtra("CROP_SHAPE")!!
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                val args = bundleOf(
                    "IMAGE_URI" to imageUri,
                    "CROP_SHAPE" to cropShape
                )
                add<ImageCropFragment>(binding.container.id, args = args)
            }
        }
    }

    companion object {
        fun launch(context: Context, imageUri: Uri, shape: CropShape) {
            // The Uri travels as its string form and the shape as its keyword, e.g.
            // CropShape.Circle becomes "circle".
            val intent = Intent(context, ImageCropResizeActivity::class.java)
                .putExtra("IMAGE_URI", imageUri.toString())
                .putExtra("CROP_SHAPE", shape.keyword)
            context.startActivity(intent)
        }
    }

}
