/*
 * Builds full and basic Review models from review responses. Category, place, image and user
 * conversion go to other mappers, and dates go to parseDate.
 */
package app.mapper

import app.gohere.content.Review
import app.gohere.content.ReviewBasic
import app.util.parseDate
import java.util.Locale
import response.ReviewBasicResponse
import response.ReviewResponse

object ProfileMapper {
    /**
     * Null text becomes an empty string, the language code is wrapped in a Locale without
     * checking, and duplicate mapped categories collapse through toSet.
     */
    fun mapProfile(dto: ReviewResponse): Review {
        return Review(
            id = dto.id,
            categoryLabels = dto.categories.map { CategoryMapper.toCategory(it) }.toSet(),
            place = ScheduleMapper.toPlaceDetails(dto.place),
            user = UserDetailsMapper.mapUserDetailsFromUser(dto.user),
            images = dto.images.map { ReviewMapper.toRating(it) },
            createdAt = parseDate(dto.createdAt),
            text = dto.text.orEmpty(),
            language = Locale(dto.language),
            rating = dto.rating
        )
    }

    /**
     * The lighter mapping keeps only id, user, text, rating and date, and likewise defaults null
     * text to empty.
     */
    fun mapSettings(dto: ReviewBasicResponse): ReviewBasic {
        return ReviewBasic(
            id = dto.id,
            user = UserDetailsMapper.mapUserDetailsFromUser(dto.user),
            text = dto.text.orEmpty(),
            rating = dto.rating,
            date = parseDate(dto.date),
        )
    }
}
