/*
 * Shows a swipeable gallery of the ImageSource list passed in the arguments, with a position
 * counter and a close button that finishes the activity. onViewCreated finishes with a toast when
 * the list is empty. Otherwise it sets the insets, the close button, the pager and the counter,
 * and on a fresh start it jumps to the requested position. images and startPosition re-read the
 * arguments on every access.
 */
package app.gallery

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.gohere.tanzania.R
import app.ui.binding.FragmentImageGalleryBinding
import dev.chrisbanes.insetter.applyInsetter
import app.util.autoCleared

class ImageGalleryFragment : Fragment(R.layout.fragment_image_gallery) {

    private val binding by autoCleared { FragmentImageGalleryBinding.bind(requireView()) }

    private val startPosition: Int
        get() = requireArguments().getInt(EXTRA_DEFAULT_POSITION, 0)

    private val images: List<ImageSource>
        get() = requireNotNull(requireArguments().getParcelableArrayList(EXTRA_IMAGES))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (images.isEmpty()) {
            Toast.makeText(requireContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            return
        }
        setupInsets()
        setupCloseButton()
        setupViewPager()
        // The counter starts at page 1. The page-change listener registered in setupViewPager
        // corrects it when the pager moves to another page.
        updateCounter()

        // Only on a fresh start, so after recreation the requested position does not override the
        // page the pager is on.
        if (savedInstanceState == null) binding.picturePager.currentItem = startPosition
    }

    private fun setupViewPager() {
        binding.picturePager.adapter = ImagePagerAdapter(images)
        binding.picturePager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Receives the newly selected page
            override fun onPageSelected(newPosition: Int) {
                super.onPageSelected(newPosition)
                // Pager positions are zero-based and the counter is one-based, so position 0 shows
                // as 1.
                binding.indicator.text = getCounterText(newPosition + 1)
            }
        })
    }

    private fun setupCloseButton() {
        binding.closeButton.setOnClickListener {
            requireActivity().finish()
        }
    }

    private fun setupInsets() {
        binding.root.applyInsetter {
            type(statusBars = true) {
                margin()
            }
        }
    }

    private fun updateCounter() {
        with(binding.indicator) {
            text = getCounterText(1)
        }
    }

    private fun getCounterText(currentPosition: Int): String {
        // Formats the one-based position together with the total image count, for example 3 and 5
        // for the third of five images.
        return getString(R.string.counter_indicator, currentPosition, images.size)
    }

    companion object {
        private const val EXTRA_DEFAULT_POSITION = "EXTRA_DEFAULT_POSITION"
        private const val EXTRA_IMAGES = "EXTRA_IMAGES"
    }
}
