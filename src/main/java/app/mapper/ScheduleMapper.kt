/*
 * Builds app Place models from place responses. The server's weekly schedule becomes a sparse
 * array of opening hours keyed by java.time day number, and a single midnight-only entry is
 * flagged separately. groupByDay parses times and renumbers days, toSparseSchedule copies that map
 * into a SparseArray, and isMidnightOnly checks the one special shape. toPlaceDetails combines
 * these with the CTA, category and review mappers, and toPlaceSummary packs an app place and its
 * image into the response-side record.
 */
package app.mapper

import android.util.SparseArray
import java.time.DayOfWeek
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import app.gohere.content.OpeningHours
import app.gohere.content.Place
import app.gohere.content.PlaceWithImage
import response.Place as PlaceDetailsDto
import response.OpeningHoursDto.ScheduleDto
import user.dto.UserPlace as PlaceWithImageDto

object ScheduleMapper {

    /**
     * Groups entries by the server day index, where 0 is Sunday and 6 is Saturday. It then
     * renumbers the keys to java.time values, where Monday is 1 and Sunday is 7.
     */
    private fun groupByDay(t: ScheduleDto): Map<Int, List<OpeningHours>> {
        val formatter = DateTimeFormatter.ofPattern("HHmm")

        return t.days.groupBy { it.openingTime.dayOfWeek }
                .mapValues { (_, value) ->
                    value.map {
                        // Times are four-digit 24-hour strings, so "0930" parses to 09:30; any
                        // other shape throws DateTimeParseException.
                        val openingTime = LocalTime.parse(it.openingTime.time, formatter)
                        // A missing closing time stays null instead of failing the parse.
                        val closingTime = it.closingTime?.time?.let { LocalTime.parse(it, formatter) }

                        OpeningHours(openingTime, closingTime)
                    }
                }
                .mapKeys { (key, _) ->
                    when (key) {
                        // Example: server day 0 becomes 7 and day 1 becomes 1. Distinct inputs
                        // give distinct keys, so mapKeys loses no entries, and any value outside
                        // 0..6 throws IllegalStateException.
                        0 -> DayOfWeek.SUNDAY.value
                        1 -> DayOfWeek.MONDAY.value
                        2 -> DayOfWeek.TUESDAY.value
                        3 -> DayOfWeek.WEDNESDAY.value
                        4 -> DayOfWeek.THURSDAY.value
                        5 -> DayOfWeek.FRIDAY.value
                        6 -> DayOfWeek.SATURDAY.value
                        else -> error("Wrong day value")
                    }
                }
    }

    // A single day-0 entry opening at "0000" with no closing time
    private fun isMidnightOnly(t: ScheduleDto?): Boolean {
        // A null schedule or an empty day list returns false.
        val days = t?.days ?: return false
        val day = days.firstOrNull() ?: return false

        return when {
            // Example: one entry for day 0 opening at "0000" with no closing time gives true; a
            // second entry or any closing time gives false.
            days.size != 1 -> false
            day.closingTime != null -> false
            day.openingTime.dayOfWeek != 0 -> false
            day.openingTime.time != "0000" -> false
            else -> true
        }
    }

    private fun toSparseSchedule(t: ScheduleDto?): SparseArray<List<OpeningHours>> {
        // A null schedule yields an empty array rather than null.
        val groupByDay = t?.let(::groupByDay).orEmpty()

        return SparseArray<List<OpeningHours>>().also {
            for (k in groupByDay.keys) {
                it.put(k, groupByDay.getValue(k));
            }
        }
    }

    /**
     * Affiliate and review are mapped only when present, while the category is always mapped.
     */
    fun toPlaceDetails(dto: PlaceDetailsDto): Place {
        return Place(dto.id, dto.location, dto.averageRating, dto.tags, dto.name, dto.address, dto.city, dto.country,
                dto.website, dto.phone, dto.photo,
                dto.affiliate?.let(CtaMapper::toCallToAction),
                toSparseSchedule(dto.openingHours?.schedule),
                ImageMapper.toImage(dto.category),
                dto.review?.let(ProfileMapper::mapSettings),
                isMidnightOnly(dto.openingHours?.schedule)
        )
    }

    /**
     * Copies the place and image straight into the response-side record without converting either.
     */
    fun toPlaceSummary(placeWithImage: PlaceWithImage): PlaceWithImageDto {
        return PlaceWithImageDto(placeWithImage.place, placeWithImage.image)
    }
}
