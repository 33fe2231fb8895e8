/*
 * Binds one filter row for either a category filter or a group filter, colouring the text and icon
 * by the item's FilterState and reporting taps with the last bound item. Both bind methods record
 * the item, set the label and call applyState. Each also resets the image and the trailing
 * drawable, which the other method changes, since one holder may be bound either way.
 */
package app.ui.viewholders

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.gohere.tanzania.R
import app.ui.binding.FilterItemBinding
import app.util.ContextUtils
import app.util.makeGone
import app.util.makeVisible
import com.bumptech.glide.Glide
import ui.filter.FilterItem
import ui.filter.FilterState

class ItemViewHolder(
    private val binding: FilterItemBinding,
    private val onItemClick: (FilterItem) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Null until the first bind, so onRootClick ignores taps made before then.
     */
    private var selectedItem: FilterItem? = null
    /**
     * Read once at construction, before applyState overwrites the tint, so neutral and selected
     * rows get back the layout's original tint or, if there is none, the theme's colorPrimary.
     */
    private val normalTintColor = binding.image.imageTintList?.defaultColor
        ?: ContextUtils.getThemeColor(binding.root.context, R.attr.colorPrimary)

    init {
        binding.root.setOnClickListener {
            onRootClick(it)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onRootClick(view: View) {
        val item = selectedItem ?: return
        onItemClick(item)
    }

    private fun applyState(state: FilterState) {
        val color: Int
        val tint: Int
        when (state) {
            FilterState.NEUTRAL, FilterState.SELECTED -> {
                color =
                    ContextUtils.getThemeColor(
                        binding.root.context, android.R.attr.textColorPrimary
                    )
                tint = normalTintColor
            }
            // Dimmed rows use one muted colour for both the text and the icon.
            FilterState.DIMMED -> {
                color =
                    ContextUtils.getThemeColor(
                        binding.root.context, R.attr.colorOnBackgroundQuaternary
                    )

                tint = color
            }
        }

        binding.name.setTextColor(color)
        binding.image.imageTintList = ColorStateList.valueOf(tint)
    }

    fun bindCategoryFilter(item: FilterItem.CategoryFilterWithState) = with(binding) {
        selectedItem = item
        name.text = item.category.getDisplayName(root.context)

        val imageView = image
        imageView.makeVisible()
        Glide.with(imageView)
            .load(item.category)
            .into(imageView)

        applyState(item.state)

        name.setCompoundDrawables(null, null, null, null)
    }

    fun bindSharedList(item: FilterItem.GroupFilterWithState) = with(binding) {
        selectedItem = item
        name.text = root.context.getString(item.group.labelRes)
        image.makeGone()

        applyState(item.state)

        // Only a SELECTED group shows the check at the end of the label; other states pass null,
        // which removes it.
        val drawable: Drawable? =
            if (item.state == FilterState.SELECTED) {
                ContextCompat.getDrawable(binding.root.context, R.drawable.ic_check)
            } else {
                null
            }

        name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }
}
