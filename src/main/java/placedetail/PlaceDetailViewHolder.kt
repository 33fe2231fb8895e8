/*
 * Binds a place detail item into a RecyclerView row. Click listeners are wired once in init and
 * read the most recently bound item from the detail field, so a recycled holder acts on its
 * current place. bind copies name, rating, category, distance, address, action-button visibility,
 * bookmark icon and avatar into the binding, then hands the opening-hours block to bindOpenings.
 * That method builds two parallel spanned columns, day names and hours, keeps their lines aligned
 * and collapses the hours panel on every bind. Tapping the toggle expands or collapses the panel
 * with a transition and flips the arrow icon.
 */
package placedetail

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.isEmpty
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.gohere.tanzania.R
import com.bumptech.glide.load.DecodeFormat
import app.util.onClick
import app.gohere.content.Affiliate
import app.gohere.content.Place
import app.ui.binding.PlaceDetailBinding
import placedetails.PlaceDetailItem
import app.glide.GlideHelper
import app.util.getThemeColor
import app.util.appendImageSpan
import app.util.formatDistance
import app.util.loadAvatar
import app.util.spanWithTypeface
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

class PlaceDetailViewHolder constructor(
    private val binding: PlaceDetailBinding,
    onCreateReview: (Int) -> Unit,
    onDirectionClick: (Place) -> Unit,
    onWebsiteClick: (Place) -> Unit,
    onTelephoneClick: (String) -> Unit,
    onAffiliateClick: (Affiliate) -> Unit,
    onUberClick: (Place, String) -> Unit,
    onBookmarkClick: (Place) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Null until the first bind; the safe calls make every listener do nothing before then.
     */
    private var detail: PlaceDetailItem? = null

    init {
        // Passed as the star value when the add-review button is tapped instead of a star.
        val maxRatingValue = binding.root.resources.getInteger(R.integer.max_rating_value)

        binding.ratingGroup.visibility = VISIBLE
        binding.addReview.visibility = GONE
        binding.ratingBar.onStarClickListener = onCreateReview
        binding.addReview.setOnClickListener {
            onCreateReview.invoke(maxRatingValue)
        }

        binding.reviewButton.setText(R.string.rate_and_review)

        binding.callButton.onClick {
            detail?.place?.phone?.let(onTelephoneClick)
        }

        binding.bookmarkButton.setOnClickListener{
            detail?.place?.let(onBookmarkClick)
        }

        binding.directionButton.onClick {
            detail?.place?.let(onDirectionClick)
        }

        binding.websiteButton.onClick {
            detail?.place?.let(onWebsiteClick)
        }

        binding.affiliateButton.onClick {
            detail?.place?.affiliate?.let(onAffiliateClick)
        }

        // Fires only when both the place and uberClientId are present; if either is missing, the
        // tap does nothing.
        binding.uberButton.onClick {
            detail?.place?.let { place ->
                detail?.uberClientId?.let { uberClientId ->
                    onUberClick.invoke(place, uberClientId)
                }
            }
        }
    }

    fun bind(detailItem: PlaceDetailItem) {
        this.detail = detailItem
        val place = detailItem.place

        binding.placeTitle.text = place.name

        binding.placeRating.visibility = if (place.averageRating != null) VISIBLE else GONE
        binding.placeRating.ratingValue = place.averageRating

        binding.categoryGroup.visibility = if (place.category != null) VISIBLE else GONE
        // The distance text is only set when a category exists; with no distanceFromUser, orEmpty
        // leaves just the bullet and a space.
        if (place.category != null) {
            GlideHelper.with(binding.categoryIcon)
                .load(place.category)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(binding.categoryIcon)

            // The !! depends on the category null check just above.
            binding.categoryText.text = place.category!!.getDisplayName(binding.root.context)
            val distance = detailItem.distanceFromUser?.formatDistance().orEmpty()
            binding.distanceText.text = "\u2022 $distance"
        }

        binding.addressText.text = place.address

        bindOpenings(place, binding.root.context)

        // An empty website or phone string hides its button just as null does.
        binding.websiteButton.visibility = if (place.website.isNullOrEmpty()) GONE else VISIBLE
        binding.callButton.visibility = if (place.phone.isNullOrEmpty()) GONE else VISIBLE
        binding.affiliateButton.visibility = if (place.affiliate != null) VISIBLE else GONE
        if (place.affiliate != null) {
            binding.affiliateButton.setText(place.affiliate!!.labelRes)
        }

        // Matches the click guard: the button is only shown when a client id exists.
        binding.uberButton.visibility = if (detailItem.uberClientId == null) GONE else VISIBLE

        binding.bookmarkButton.setIconResource(detailItem.iconRes)

        binding.avatar.apply {
            val currentUser = detailItem.currentUser
            // The tint is cleared so a loaded avatar keeps its own colours; the placeholder branch
            // tints instead, and a recycled view could otherwise carry that tint over.
            if (currentUser != null) {
                setImageTintList(null)
                GlideHelper.with(this).loadAvatar(currentUser)
                    .into(this)
            } else {
                setImageResource(R.drawable.placeholder_avatar)
                setImageTintList(ColorStateList.valueOf(context.getThemeColor(R.attr.colorBackgroundSecondary)))
            }
        }
    }

    private fun bindOpenings(place: Place, context: Context) {
        // The panel is collapsed on every bind, so a recycled holder never starts expanded, and
        // the toggle is hidden when there are no hours.
        binding.placeOpeningsToggle.visibility = if (place.openingHours.isEmpty()) GONE else VISIBLE
        binding.placeOpeningsGroup.visibility = GONE
        if (place.openingHours.isEmpty()) {
            return
        }
        val textColor = context.getThemeColor(android.R.attr.textColorPrimary)
        // Joins the open status and the hours summary with " - ", giving text such as "A - B" for
        // the toggle label.
        val status =
            listOf(place.getOpenStatus(context), place.getHoursSummary(context)).joinToString(" - ")
        if (place.isAlwaysOpen) {
            binding.placeOpeningsDays.setText(R.string.always_open)
        } else {
            val dayText = SpannableStringBuilder()
            val hoursText = SpannableStringBuilder()


            // Read from the device clock at bind time and used only to mark today in a heavier
            // font.
            val currentDay = LocalDate.now().dayOfWeek

            var idx = 0
            // Walks Monday to Sunday in java.time order, passing the ISO day value 1 to 7 to
            // getOpeningHoursForDay.
            for (weekDay in DayOfWeek.values()) {
                var weekDayOpeningHours: List<String>? = place.getOpeningHoursForDay(weekDay.value)
                // A day with no entry is shown as a single "closed" line.
                if (weekDayOpeningHours == null) {
                    weekDayOpeningHours = listOf(context.getString(R.string.closed))
                }

                // The day name gets extra line breaks so it lines up with multi-line opening hours
                val dayName: String
                val hours: String
                // An empty list gives the day name one line with an empty hours line beside it.
                if (weekDayOpeningHours.isEmpty()) {
                    dayName = weekDay.getDisplayName(TextStyle.FULL, Locale.getDefault())
                    hours = ""
                } else {
                    hours = TextUtils.join("\n", weekDayOpeningHours)
                    // For example, three ranges give hours "a\nb\nc" and the day name plus "\n\n",
                    // so both columns use three lines and the next day starts level.
                    val repeat = "\n".repeat(weekDayOpeningHours.size - 1)
                    dayName = weekDay.getDisplayName(TextStyle.FULL, Locale.getDefault()) + repeat
                }

                // Today uses the heavy font in both columns; every other day uses the book font.
                val font = if (weekDay.value == currentDay.value) R.font.font_heavy else R.font.font_book

                dayText.append(ResourcesCompat.getFont(context, font)!!.spanWithTypeface(dayName))

                hoursText.append(ResourcesCompat.getFont(context, font)!!.spanWithTypeface(hours))

                // A separator follows each day except the last, so the seven days end without a
                // trailing newline.
                if (idx < DayOfWeek.values().size - 1) {
                    dayText.append("\n")
                    hoursText.append("\n")
                }
                idx++
            }

            binding.placeOpeningsDays.text = dayText
            binding.placeOpeningsHours.text = hoursText
        }

        // Prefixes the status with the hours icon, sized to the toggle's text size and tinted with
        // the primary text colour.
        val statusText = SpannableStringBuilder().appendImageSpan(
            context,
            status,
            R.drawable.ic_hours,
            binding.placeOpeningsToggle.textSize,
            ColorStateList.valueOf(textColor)
        )
        binding.placeOpeningsToggle.text = statusText
        // Set again on every bind, replacing the earlier listener on the same view.
        binding.placeOpeningsToggle.setOnClickListener {
            toggleOpenings(it)
        }
    }

    private fun toggleOpenings(view: View) {
        // Animates from the parent when it is a ViewGroup, so neighbouring rows slide as the row
        // height changes; otherwise it falls back to the row itself.
        TransitionManager.beginDelayedTransition(binding.root.parent as? ViewGroup ?: binding.root)

        binding.placeOpeningsGroup.visibility =
            if (binding.placeOpeningsGroup.visibility == VISIBLE) GONE else VISIBLE

        // The arrow points up while the panel is open and down while it is collapsed.
        val iconResource = if (binding.placeOpeningsGroup.visibility == VISIBLE) {
            R.drawable.ic_arrow_up
        } else {
            R.drawable.ic_arrow_down
        }

        binding.placeOpeningsToggle.setIconResource(iconResource)
    }
}
