/*
 * Shows the FAQ web page under a toolbar whose navigation button acts as back. onViewCreated pads
 * the app bar for the status bar, wires the toolbar, then sets up and loads the web view.
 */
package wh

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import app.util.IntentHelper
import app.util.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import app.ui.binding.FragmentFaqBinding
import app.util.isDarkMode
import app.util.setForceDark

class FaqFragment : Fragment(R.layout.fragment_faq) {
    /**
     * Built lazily from requireView(), so touching it before the view exists throws.
     */
    private val binding by viewBinding { FragmentFaqBinding.bind(requireView()) }

    private fun setupWebView() {
        binding.webView.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true

            // The client and settings are in place before loadUrl, so links tapped on the page go
            // through this handler.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url?.toString()
                    // mailto links open the e-mail composer instead of loading in the web view
                    if (url?.startsWith("mailto:") == true) {
                        // The "mailto:" text is stripped and the rest is passed as the single
                        // recipient, with an empty subject and body.
                        IntentHelper.sendEmail(requireContext(), arrayOf(url.replace("mailto:", "")), "", "")
                        // Returning true means the web view itself does not try to load the mailto
                        // link.
                        return true
                    }
                    // Every other URL, including a null request, gets the default handling.
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            // Force-dark follows whatever isDarkMode reports for this context.
            setForceDark(isDarkMode(requireContext()))
            loadUrl("https://app.example/share/travel-app/docs/faq/")
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appbar.applyInsetter { type(statusBars = true) { padding() } }
        setupToolbar()
        setupWebView()
    }

    companion object
}
