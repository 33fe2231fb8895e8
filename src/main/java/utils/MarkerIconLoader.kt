/*
 * Turns a category's icon into a map marker through Glide. load picks a pixel size from the
 * selection and promotion flags, and Glide decodes the icon at that square size. The result
 * reaches the caller later, through the onLoaded callback, never as a return value. toMarkerIcon
 * then hands the bitmap to the map model's icon factory, which needs the same context.
 */
package utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import app.gohere.content.Category
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import geo.DescriptorWrapper
import maps.bounds.MapModelFactory

/**
 * A category's marker bitmap, ready to become a map icon with [toMarkerIcon].
 */
class MarkerIcon(val context: Context, val bitmap: Bitmap)

fun MarkerIcon.toMarkerIcon(): DescriptorWrapper<*> =
    MapModelFactory.createIconFactory(context).toDescriptor(bitmap)

/**
 * Loads the category's icon as a marker: larger when selected or promoted. When the icon can't be
 * loaded, a plain dot stands in, so a marker is always drawn.
 */
object MarkerIconLoader {
    private const val SIZE_DP = 32
    private const val SELECTED_SIZE_DP = 44

    fun load(
        context: Context,
        category: Category,
        isSelected: Boolean,
        isPromoted: Boolean,
        onLoaded: (MarkerIcon) -> Unit
    ) {
        val dp = if (isSelected || isPromoted) SELECTED_SIZE_DP else SIZE_DP
        // Converts dp to pixels: at density 2.0 a selected or promoted marker is 88 px square, and
        // a plain one is 64.
        val size = (dp * context.resources.displayMetrics.density).toInt()
        Glide.with(context)
            .asBitmap()
            .load(category.iconUrl)
            .into(object : CustomTarget<Bitmap>(size, size) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onLoaded(MarkerIcon(context, resource))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // On failure, Glide's error drawable is preferred, scaled to the marker size;
                    // the drawn dot is used only when there is none.
                    onLoaded(MarkerIcon(context, errorDrawable?.toBitmap(size, size) ?: dot(size, isSelected)))
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    private fun dot(size: Int, isSelected: Boolean): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // Only selection darkens the dot, so a promoted but unselected marker gets dark gray at
        // the larger size.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = if (isSelected) Color.BLACK else Color.DKGRAY }
        Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return bitmap
    }
}
