package ui.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.gohere.tanzania.R
import androidx.appcompat.content.res.AppCompatResources as DrawableResources

/**
 * Draws a divider under the items whose view type is in [allowedViewTypes].
 */
class ViewTypeDividerDecoration(
    context: Context,
    private val allowedViewTypes: Set<Int>
) : RecyclerView.ItemDecoration() {

    /**
     * May be null, in which case no space is reserved and nothing is drawn.
     */
    private val divider: Drawable? = DrawableResources.getDrawable(context, R.drawable.divider)

    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val adapter = parent.adapter ?: return
        val viewPosition = parent.getChildAdapterPosition(view)

        // Views being removed or animated have no adapter position and get no offset.
        if (viewPosition == RecyclerView.NO_POSITION) return

        val isDivider = isDividerViewType(adapter.getItemViewType(viewPosition))
        // Offsets the bottom edge by the divider's height, where drawDivider paints across the
        // bottom.
        rect.bottom = if (isDivider) divider?.intrinsicHeight ?: 0 else 0
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val adapter = parent.adapter ?: return

        for (view in parent.children) {
            val viewPosition = parent.getChildAdapterPosition(view)
            // Stops at the first child without a position, so later children in this pass get no
            // divider.
            if (viewPosition == RecyclerView.NO_POSITION) break

            if (isDividerViewType(adapter.getItemViewType(viewPosition))) {
                divider?.let { drawDivider(it, view, parent, c) }
            }
        }
    }

    private fun drawDivider(
        drawable: Drawable,
        view: View,
        parent: RecyclerView,
        canvas: Canvas
    ) {
        // Spans the full parent width; the divider is drawn in the space reserved below the item,
        // starting at its bottom edge.
        val right = parent.width
        val top = view.bottom
        drawable.setBounds(0, top, right, top + drawable.intrinsicHeight)
        drawable.draw(canvas)
    }

    private fun isDividerViewType(viewType: Int): Boolean {
        return viewType in allowedViewTypes
    }
}
