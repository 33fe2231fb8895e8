/*
 * Shows the about screen. Once the view exists, it pads the root clear of the navigation bar and
 * the app bar clear of the status bar, wires the toolbar's back arrow to the activity's back
 * dispatcher, and fills the credits footer. The binding lambda calls requireView(), so the binding
 * can only be built from onViewCreated onward.
 */
package app.about

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import app.util.openCustomTab
import app.ui.binding.FragmentAboutBinding
import dev.chrisbanes.insetter.applyInsetter
import app.util.autoCleared

class AboutFragment : Fragment(R.layout.fragment_about) {
    private val binding by autoCleared { FragmentAboutBinding.bind(requireView()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            root.applyInsetter {
                type(navigationBars = true) {
                    margin()
                }
            }
            setupToolbar()
            setupFooter()
        }
    }

    private fun FragmentAboutBinding.setupToolbar() {
        appbar.applyInsetter {
            type(statusBars = true) {
                margin()
            }
        }
        // Navigates back
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun FragmentAboutBinding.setupFooter() {
        credits.setOnClickListener { requireActivity().openCustomTab("https://www.toiletfinder.example/over-ons/") }

        // The span starts at the builder's length before the append (0, since it is empty) and
        // ends at the length after it (20), so exactly the appended text is underlined. This
        // relies on Kotlin evaluating arguments left to right.
        creditsWebsite.text = SpannedString(SpannableStringBuilder().apply {
            setSpan(
                UnderlineSpan(),
                length,
                append("toiletfinder.example").length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        })
    }
}
