/*
 * Builds a SpannableString with a tinted, padded drawable inserted inline into the text, aligned
 * to the baseline.
 */
package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.LayerDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.appcompat.content.res.AppCompatResources
import app.gohere.tanzania.R

/**
 * size is the icon height in pixels, and the width follows the drawable's aspect ratio. start
 * defaults to the end of content, and end to one character after start, covering the inserted
 * placeholder.
 */
fun SpannableStringBuilder.appendImageSpan(
    context: Context,
    content: String,
    drawableRes: Int,
    size: Float,
    textColors: ColorStateList,
    start: Int = content.length,
    end: Int = start + 1,
    padding: Int = context.resources.getDimension(R.dimen.small_button_icon_padding).toInt()
): SpannableString {
    // Inserts U+FFFC, the object replacement character, at start without removing text: "Open"
    // with start 4 becomes five characters, and the image replaces index 4.
    val spannableString = SpannableString(content.replaceRange(start, start, "\ufffc"))

    val imageSpan = AppCompatResources.getDrawable(context, drawableRes)!!.apply {
        // For example, a 48x24 intrinsic drawable with size 20 gives ratio 2 and bounds of 40x20.
        val ratio = intrinsicWidth.toDouble() / intrinsicHeight
        setBounds(0, 0, (ratio * size).toInt(), size.toInt())
        setTintList(textColors)
    }.let { drawable ->

        val layerDrawable = LayerDrawable(arrayOf(drawable))
        // Insetting left and right adds horizontal spacing around the icon. With padding 4, the
        // 40x20 icon takes a 48x20 box.
        layerDrawable.setLayerInset(0, padding, 0, padding, 0)
        layerDrawable.setBounds(0, 0, drawable.bounds.width() + (padding * 2), drawable.bounds.height())
        ImageSpan(layerDrawable, DynamicDrawableSpan.ALIGN_BASELINE)
    }

    // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text later inserted at either edge.
    spannableString.setSpan(
        imageSpan, start, end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return spannableString
}
