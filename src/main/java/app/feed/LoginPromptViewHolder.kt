package app.feed

import android.view.View
import app.ui.binding.FeedLoginPromptItemBinding

/**
 * ViewHolder for the login prompt item.
 */
class LoginPromptViewHolder(
    private val binding: FeedLoginPromptItemBinding,
    private val onLoginClick: () -> Unit
) : BaseViewHolder<FeedItem>(binding.root) {

    init {
        binding.loginButton.setOnClickListener { notifyLoginClick(it) }
    }

    /**
     * The clicked view is ignored, and the callback takes no arguments.
     */
    private fun notifyLoginClick(view: View) {
        onLoginClick()
    }

    /**
     * The prompt shows no item data, so this method leaves the views unchanged.
     */
    fun bind(item: FeedItem) {
        // Static content, no data binding needed
    }
}
