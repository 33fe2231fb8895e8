/*
 * Shows external places in a RecyclerView and diffs list updates so that only changed rows are
 * rebound.
 */
package placesearch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.gohere.content.ExternalPlace
import app.list.holders.PlaceViewHolder
import app.ui.binding.PlaceItemBinding

class PlaceListAdapter(private val onItemClick: (place: ExternalPlace) -> Unit) :
    ListAdapter<ExternalPlace, PlaceViewHolder>(diffCallback) {

    companion object {
        /**
         * Rows are matched by id, so a place with the same id that is unequal by == is rebound in
         * place rather than removed and reinserted.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ExternalPlace>() {
            override fun areItemsTheSame(oldItem: ExternalPlace, newItem: ExternalPlace): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: ExternalPlace, newItem: ExternalPlace
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val binding = PlaceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Every holder shares the adapter's onItemClick callback.
        return PlaceViewHolder(binding, onItemClick)
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports the same view type, so onCreateViewHolder ignores viewType.
        return 3
    }
}
