/*
 * Draws a row of five star images that show an integer rating measured against maxValue, and can
 * let the user tap a star to pick a rating. Every property setter, and the constructor after
 * reading XML attributes, leads into updateViews, which rescales the rating to five stars through
 * scaledRating and gives each star a full, half or empty look. A tap goes through onStarClicked,
 * which stores the pick in maxValue units, reports it to onStarClickListener and schedules a
 * FutureTask that clears it after a second.
 */
package nl.selsaren.gohere.ui.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.gohere.tanzania.R
import app.ui.binding.RatingViewBinding
import res.RatingViewStyleable
import app.util.getThemeColor
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.RunnableFuture
import kotlin.math.roundToInt

class RatingView constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Rating in maxValue units; null draws every star empty because scaledRating returns 0.0 for
     * it.
     */
    var ratingValue: Int? = null
        set(value) {
            // Cancels a pending one-second clear, so a value set after a tap is not wiped by that
            // tap's reset.
            resetTask?.cancel(true)
            field = value
            updateViews()
            invalidate()
        }

    var prefixText: String? = null
        set(value) {
            field = value
            updateViews()
            invalidate()
            requestLayout()
        }

    var maxValue: Int = 5
        set(value) {
            field = value
            updateViews()
            invalidate()
        }

    var starSize: Int = context.resources.getDimensionPixelSize(R.dimen.rating_star_size)
        set(value) {
            field = value
            updateViews()
            invalidate()
            requestLayout()
        }

    private val binding: RatingViewBinding = RatingViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Start margin given to every star except the first.
     */
    var starMargin: Int = context.resources.getDimensionPixelSize(R.dimen.rating_star_margin)
        set(value) {
            field = value
            updateViews()
            invalidate()
            requestLayout()
        }

    var onStarClickListener: ((Int) -> Unit)? = null
    /**
     * Tint for both full and empty stars when isIndicator is false.
     */
    var clickableStarColor: Int = context.getThemeColor(R.attr.colorRating)
        set(value) {
            field = value
            updateViews()
            invalidate()
            requestLayout()
        }

    private var resetTask: RunnableFuture<Unit>? = null

    /**
     * True makes the stars read-only; false lets taps change the rating and switches empty stars
     * to the outlined drawable.
     */
    var isIndicator = true
        set(value) {
            field = value
            updateViews()
        }

    init {
        // readAttributes assigns through the setters, so updateViews has already run once per
        // attribute before this final pass.
        readAttributes(attrs)
        updateViews()
    }

    companion object {
        private fun onStarClicked(instance: RatingView, index: Int, view: View) {
            // Taps are ignored in indicator mode.
            if (instance.isIndicator) return
            val newRating = index + 1
            // The tapped star number is on a five-star scale and is converted to maxValue units:
            // with maxValue 10, tapping the third star gives 3 / 5 * 10 = 6.
            instance.ratingValue = instance.scaledRating(newRating, 5, instance.maxValue).roundToInt()
            // Clear the chosen rating again after a second
            val callable = Callable {
                resetRating(instance)
            }
            val runnable = FutureTask(callable)
            // Stored so the ratingValue setter can cancel it.
            instance.resetTask = runnable
            instance.postDelayed(runnable, 1000)
            // The listener gets the value in maxValue units, already rounded.
            instance.onStarClickListener?.invoke(instance.ratingValue!!)
        }

        private fun resetRating(instance: RatingView) {
            instance.ratingValue = null
        }
    }

    /**
     * Returns rating / fromMax * toMax, or 0.0 when rating is null or fromMax is zero, so a zero
     * maxValue gives empty stars instead of an infinite or NaN value.
     */
    private fun scaledRating(rating: Int?, fromMax: Int, toMax: Int): Double {
        return if (rating == null) 0.0 else {
            if (fromMax == 0) 0.0 else ((rating.toDouble() / fromMax) * toMax)
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val styled = context.theme.obtainStyledAttributes(attrs, RatingViewStyleable.RatingView, 0, 0)
        isIndicator = styled.getBoolean(1, true)
        // Defaults to 0 when the attribute is absent, so ratingValue starts out non-null.
        ratingValue = styled.getInteger(4, 0)
        maxValue = styled.getInteger(2, 5)
        starSize = styled.getDimensionPixelSize(
            6,
            context.resources.getDimensionPixelSize(R.dimen.rating_star_size)
        )
        prefixText = styled.getString(3)
        starMargin = styled.getDimensionPixelSize(
            5,
            context.resources.getDimensionPixelSize(R.dimen.rating_star_margin)
        )
        clickableStarColor = styled.getColor(
            0,
            context.getThemeColor(R.attr.colorRating)
        )
        styled.recycle()
    }

    /**
     * Rating rescaled to five stars, recomputed on every read.
     */
    private val starValue: Double
        get() = scaledRating(ratingValue, maxValue, 5)

    private fun updateViews() {
        @DrawableRes val emptyDrawableId: Int
        @ColorInt val starEmptyColor: Int
        @ColorInt val starFullColor: Int
        // Indicator mode draws empty stars as filled gray stars; interactive mode draws them
        // outlined, in the same color as full stars.
        if (isIndicator) {
            emptyDrawableId = R.drawable.ic_star
            starFullColor = context.getThemeColor(android.R.attr.textColorPrimary)
            starEmptyColor = context.getThemeColor(R.attr.colorSystemGray2)
        } else {
            emptyDrawableId = R.drawable.ic_star_outlined
            starFullColor = clickableStarColor
            starEmptyColor = starFullColor
        }
        binding.text.text = prefixText
        binding.text.visibility = if (prefixText != null) View.VISIBLE else View.GONE
        arrayOf(binding.star1, binding.star2, binding.star3, binding.star4, binding.star5).forEachIndexed { index, imageView ->
            val diff = starValue - (index + 1)
            when {
                diff >= 0 -> {
                    //full star
                    imageView.setImageResource(R.drawable.ic_star)
                    imageView.imageTintList = ColorStateList.valueOf(starFullColor)
                    imageView.background = null
                }
                // Part of this star is covered, so the half drawable sits over a full star tinted
                // with the empty color.
                diff > -1 -> {
                    imageView.setImageResource(R.drawable.ic_star_half)
                    imageView.imageTintList = ColorStateList.valueOf(starFullColor)
                    imageView.setBackgroundResource(R.drawable.ic_star)
                    imageView.backgroundTintList = ColorStateList.valueOf(starEmptyColor)
                }
                else -> {
                    //empty star
                    imageView.setImageResource(emptyDrawableId)
                    imageView.imageTintList = ColorStateList.valueOf(starEmptyColor)
                    imageView.background = null
                }
            }

            val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = starSize
            layoutParams.height = starSize
            if (index > 0) {
                layoutParams.marginStart = starMargin
            }

            imageView.layoutParams = layoutParams
            // Reattached on every refresh with the star's zero-based index.
            imageView.setOnClickListener { onStarClicked(this, index, it) }
        }
    }
}
