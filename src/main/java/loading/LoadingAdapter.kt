/*
 * Paging's LoadStateAdapter decides when the footer row exists and passes each load state to
 * onBindViewHolder; the holder turns that state into view visibility, with the retry callback
 * wired once per holder at creation.
 */
package loading

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListFooterItemBinding

/**
 * The footer of a paged list: progress while the next page loads, a message and retry when it
 * failed.
 */
class LoadingAdapter(private val retry: () -> Unit) : LoadStateAdapter<LoadingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): ViewHolder =
        ViewHolder(ListFooterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), retry)

    override fun onBindViewHolder(holder: ViewHolder, loadState: LoadState) = holder.bind(loadState)

    class ViewHolder(private val binding: ListFooterItemBinding, retry: () -> Unit) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.retryButton.setOnClickListener { retry() }
        }

        // Loading shows only the progress bar, Error shows the button and message, and NotLoading
        // hides all three; the message text is not set here.
        fun bind(loadState: LoadState) {
            binding.progressBar.isVisible = loadState is LoadState.Loading
            binding.retryButton.isVisible = loadState is LoadState.Error
            binding.errorMessage.isVisible = loadState is LoadState.Error
        }
    }
}
