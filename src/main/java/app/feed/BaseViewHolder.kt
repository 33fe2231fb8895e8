package app.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base ViewHolder for feed items.
 */
abstract class BaseViewHolder<T : Any>(
    itemView: View,
) : RecyclerView.ViewHolder(itemView)
