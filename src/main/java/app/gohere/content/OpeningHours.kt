/*
 * Stores a day's opening and closing time, with a missing closing time meaning open until the end
 * of the day. It can be sent in a Parcel, turned into display text, or anchored to a date.
 * Equality and hashing use both times, so two values with a null closing time are equal when their
 * opening times match.
 */
package app.gohere.content

import android.os.Parcel
import android.os.Parcelable
import app.util.DateFormatter
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

class OpeningHours(val openingHour: LocalTime, val closingHour: LocalTime?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(openingHour)
        writeSerializable(closingHour)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpeningHours) return false

        if (openingHour != other.openingHour) return false
        if (closingHour != other.closingHour) return false

        return true
    }

    override fun hashCode(): Int {
        var result = openingHour.hashCode()
        result = 31 * result + (closingHour?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OpeningHours(openingHour=$openingHour, closingHour=$closingHour)"
    }

    fun formatHours(): String {
        val startString = DateFormatter.format(openingHour)
        // A null closing hour, or a format result of null, both show as 23:59.
        val endString: String = if (closingHour == null) "23:59" else DateFormatter.format(closingHour)
                ?: "23:59"
        return "$startString - $endString"
    }

    /**
     * The end is null when closingHour is null; for date D with 22:00 to 02:00 the range runs from
     * D 22:00 to 02:00 on D plus one day, while equal times give a start and end at the same
     * moment.
     */
    fun toDateTimeRange(date: LocalDate): Pair<LocalDateTime, LocalDateTime?> {
        return LocalDateTime.of(date, openingHour) to
            closingHour.let {
                if (it == null) null else {
                    // a closing hour before the opening hour falls on the next day
                    if (openingHour.isAfter(closingHour)) LocalDateTime.of(date.plusDays(1L), closingHour)
                    else LocalDateTime.of(date, it)
                }
            }
    }

    companion object CREATOR : Parcelable.Creator<OpeningHours> {
        /**
         * Reads both times in the order they were written; the second cast allows null.
         */
        override fun createFromParcel(source: Parcel): OpeningHours = with(source) {
            OpeningHours(
                    source.readSerializable() as LocalTime,
                    source.readSerializable() as LocalTime?
            )
        }

        override fun newArray(size: Int): Array<OpeningHours?> {
            return arrayOfNulls(size)
        }
    }
}
