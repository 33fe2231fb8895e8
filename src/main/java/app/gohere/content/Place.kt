/*
 * Holds one place's details and derives open or closed text from its per-day opening hours,
 * measured against the device clock. Opening hours sit in a SparseArray keyed by java.time
 * DayOfWeek value, 1 for Monday to 7 for Sunday. The public getters getOpenStatus and
 * getHoursSummary rely on private computed properties. todayOpeningHours feeds
 * currentOpeningPeriod, which drives isOpenNow, the closing-time text and nextChangeText, and
 * nextChangeText falls back to scanning the coming days. Each property reads the current time
 * afresh, so results change with the moment of the call.
 */
package app.gohere.content

import android.content.Context
import android.os.Parcelable
import android.util.SparseArray
import androidx.recyclerview.widget.DiffUtil
import app.gohere.tanzania.R
import geo.LatLng2
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import model.Media
import app.util.DateFormatter
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.util.Locale

@Parcelize
data class Place(
    val id: String,
    val location: LatLng2,
    val averageRating: Int?,
    val labels: Set<String>?,
    val name: String,
    val address: String,
    val city: String,
    val country: String,
    val website: String?,
    val phone: String?,
    val photo: String?,
    val affiliate: Affiliate?,
    val openingHours: SparseArray<List<OpeningHours>>,
    val category: Category?,
    val lastReview: ReviewBasic?,
    val isAlwaysOpen: Boolean
) : Media, Parcelable {

    val cityAndCountry: String
        get() = "$city, $country"

    /**
     * Left out of the parcel and computed from category when the object is constructed.
     */
    @IgnoredOnParcel
    val hasCategory: Boolean = category != null

    override val imageUrl: String?
        get() = photo

    /**
     * Open and always-open places show the open text. Otherwise a known next opening gives the
     * closed text. With no next opening, the category's display name is shown instead, which is
     * null when there is no category.
     */
    fun getOpenStatus(context: Context): String? =
        if (!isOpenNow && !isAlwaysOpen) {
            if (nextChangeText != null) {
                context.getString(R.string.closed)
            } else {
                category?.getDisplayName(context)
            }
        } else {
            context.getString(R.string.open)
        }

    /**
     * Always-open places get no summary. A place that is open now shows the closing time of its
     * current period. A closed place shows its next opening, either from a later period today or
     * from the next day that has hours. The result is null when neither exists.
     */
    fun getHoursSummary(context: Context): String? =
        if (!isAlwaysOpen) {
            if (isOpenNow) {
                context.getString(
                    R.string.closes_at,
                    startTimeText
                )
            } else if (nextChangeText != null) {
                context.getString(R.string.opens_at, nextChangeText)
            } else {
                null
            }
        } else {
            null
        }

    /**
     * day is a DayOfWeek value from 1 to 7; a missing or empty day yields null rather than an
     * empty list.
     */
    fun getOpeningHoursForDay(day: Int): List<String>? {
        val list = openingHours
            .get(day, emptyList())

        return if (list.isNotEmpty()) list.map { it.formatHours() } else null
    }

    /**
     * Checks the six days after today, never today itself, and uses the first period of the first
     * day that has any. Example: on Monday with hours only on Thursday, the loop reads Tuesday,
     * Wednesday and Thursday, then exits with day already advanced to Friday. minus(1) then names
     * Thursday. The result is null when no other day has hours.
     */
    private val nextOpeningDayLabel: String?
        get() {
            val firstDayOfTheWeek = LocalDate.now().dayOfWeek

            var pickedOpeningHours: OpeningHours? = null
            var day = firstDayOfTheWeek.plus(1)
            // DayOfWeek.plus wraps Sunday to Monday, so the loop stops on returning to today.
            while (day != firstDayOfTheWeek && pickedOpeningHours == null) {
                pickedOpeningHours = openingHours
                    .get(day.value, emptyList())
                    .firstOrNull()
                day = day.plus(1)
            }

            return pickedOpeningHours?.let {
                val openingHour = DateFormatter.format(it.openingHour)
                val openingDay = day
                    .minus(1)
                    .getDisplayName(TextStyle.SHORT, Locale.getDefault())
                "$openingHour $openingDay"
            }
        }

    private val todayOpeningHours: List<OpeningHours>
        get() = openingHours
            .get(LocalDate.now().dayOfWeek.value, emptyList())

    private val hasOpeningHoursToday: Boolean
        get() = currentOpeningPeriod != null

    /**
     * A place is open only strictly between the start and end of the current period. At exactly
     * the start time, or with no end, it counts as closed.
     */
    private val isOpenNow: Boolean
        get() {
            val now = LocalDateTime.now()

            val dateTimeRange = currentOpeningPeriod
                ?.toDateTimeRange(now.toLocalDate())
                ?: return false

            val (startDateTime, endDateTime) = dateTimeRange

            return if (endDateTime != null) {
                now.isAfter(startDateTime) && now.isBefore(endDateTime)
            } else {
                false
            }
        }

    // First period of today that has not ended yet
    private val currentOpeningPeriod: OpeningHours?
        get() {
            val now = LocalDateTime.now()

            // Turns each of today's periods into a date-time range on today's date and keeps the
            // first one whose end is after now. Periods with no end are skipped, so the rebuilt
            // OpeningHours always has a closing hour.
            val currentPeriod = todayOpeningHours
                .map { it.toDateTimeRange(now.toLocalDate()) }
                .firstOrNull {
                    val endDateTime = it.second
                    endDateTime != null && now.isBefore(endDateTime)
                } ?: return null

            return OpeningHours(currentPeriod.first.toLocalTime(), currentPeriod.second?.toLocalTime())
        }

    /**
     * Formats the closing hour of the current period, which getHoursSummary passes to the
     * closes_at text.
     */
    private val startTimeText: String?
        get() = currentOpeningPeriod?.closingHour?.let { DateFormatter.format(it) }

    private val nextChangeText: String?
        get() {
            // While a period today has not yet ended, this gives that period's opening hour. Once
            // all of today's periods have ended, or there are none, it gives the label for the
            // next day with hours.
            return if (hasOpeningHoursToday) {
                currentOpeningPeriod?.openingHour?.let { DateFormatter.format(it) }
            } else {
                nextOpeningDayLabel
            }
        }

    /**
     * Compares every constructor property except openingHours, then also compares hasCategory.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Place

        if (id != other.id) return false
        if (location != other.location) return false
        if (averageRating != other.averageRating) return false
        if (labels != other.labels) return false
        if (name != other.name) return false
        if (address != other.address) return false
        if (city != other.city) return false
        if (country != other.country) return false
        if (website != other.website) return false
        if (phone != other.phone) return false
        if (photo != other.photo) return false
        if (affiliate != other.affiliate) return false
        if (category != other.category) return false
        if (lastReview != other.lastReview) return false
        if (isAlwaysOpen != other.isAlwaysOpen) return false
        return hasCategory == other.hasCategory
    }

    /**
     * Combines the same fields as equals using multiply-by-31 steps; averageRating adds its own
     * int value, with null counted as 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + (averageRating ?: 0)
        result = 31 * result + (labels?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + country.hashCode()
        result = 31 * result + (website?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (photo?.hashCode() ?: 0)
        result = 31 * result + (affiliate?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (lastReview?.hashCode() ?: 0)
        result = 31 * result + isAlwaysOpen.hashCode()
        result = 31 * result + hasCategory.hashCode()
        return result
    }

    companion object {
        /**
         * For list diffing, items are the same when their ids match, and their contents are the
         * same when equals holds.
         */
        private val diff = object : DiffUtil.ItemCallback<Place>() {
            override fun areItemsTheSame(oldItem: Place, newItem: Place): Boolean =
                newItem.id == oldItem.id

            override fun areContentsTheSame(oldItem: Place, newItem: Place): Boolean =
                newItem == oldItem
        }
    }
}

/**
 * The creator @Parcelize generates for Place, for Kotlin readers (they cannot see the generated
 * field), so a Place written with writeToParcel is read back as Place.CREATOR.createFromParcel.
 */
@Suppress("UNCHECKED_CAST")
val Place.Companion.CREATOR: Parcelable.Creator<Place>
    get() = Place::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Place>
