package response

import com.google.gson.annotations.SerializedName

/**
 * Opening hours: days hold opening and closing times as day of week (0 = Sunday) and "HHmm".
 */
data class OpeningHoursDto(
    @SerializedName("schedule") val schedule: ScheduleDto?
) {
    data class ScheduleDto(@SerializedName("days") val days: List<DayDto>)

    /**
     * closingTime may be null, while openingTime is always present.
     */
    data class DayDto(
        @SerializedName("opening_time") val openingTime: TimeDto,
        @SerializedName("closing_time") val closingTime: TimeDto?
    )

    /**
     * time is a string such as "0930" (HHmm), not minutes; dayOfWeek 0 is Sunday.
     */
    data class TimeDto(
        @SerializedName("day_of_week") val dayOfWeek: Int,
        @SerializedName("time") val time: String
    )
}
