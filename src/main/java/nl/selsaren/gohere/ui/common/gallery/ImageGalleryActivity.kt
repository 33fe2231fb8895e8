/*
 * Shows an ImageGalleryFragment for a list of ImageSource values. The companion methods turn URL
 * strings or Media paths into ImageSource entries and put them, with a start position, into the
 * intent; onCreate reads them back and hands them to the fragment, the position moving from
 * EXTRA_POSITION to the fragment key EXTRA_DEFAULT_POSITION. The fragment is added only when there
 * is no saved state, so recreation does not add a second one.
 */
package nl.selsaren.gohere.ui.common.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.add
import androidx.fragment.app.commit
import app.ui.binding.ImageGalleryBinding
import app.gallery.ImageGalleryFragment
import app.gallery.ImageSource
import model.Media
import app.util.toArrayList

/**
 * Opens a new activity from an activity in order to show a gallery of images. The selected
 * default image can be specified.
 */
class ImageGalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ImageGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            // The image list must be present, which start always ensures; otherwise the !! throws.
            // A missing position falls back to 0.
            val images = intent.getParcelableArrayListExtra<ImageSource>("EXTRA_IMAGES")!!
            val defaultPosition = intent.getIntExtra("EXTRA_POSITION", 0)
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                val args = bundleOf(
                    "EXTRA_IMAGES" to images,
                    "EXTRA_DEFAULT_POSITION" to defaultPosition
                )
                add<ImageGalleryFragment>(binding.container.id, args = args)
            }
        }
    }

    companion object {
        fun startWithStrings(activity: Activity, imageUrls: List<String>, position: Int) {
            // Each string becomes an ImageSource.AbsoluteUrl in the same order, so position
            // indexes the caller's list unchanged.
            val images = imageUrls.mapTo(ArrayList(imageUrls.size)) { ImageSource.AbsoluteUrl(it) }
            start(activity, images, position)
        }

        fun startWithUrls(activity: Activity, imageUrls: List<Media>, position: Int) {
            // Only each Media's path is used, wrapped as ImageSource.ImagePath, keeping the list
            // order.
            val images = imageUrls.mapTo(ArrayList(imageUrls.size)) { ImageSource.ImagePath(it.path) }
            start(activity, images, position)
        }

        fun start(activity: Activity, images: List<ImageSource>, position: Int) {
            // toArrayList is needed because a parcelable list extra must be an ArrayList.
            val intent = Intent(activity, ImageGalleryActivity::class.java)
                .putParcelableArrayListExtra("EXTRA_IMAGES", images.toArrayList())
                .putExtra("EXTRA_POSITION", position)
            activity.startActivity(intent)
        }
    }

}
