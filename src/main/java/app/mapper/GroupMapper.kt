package app.mapper

import app.gohere.content.PromotedPlaces
import user.dto.PromotedPlacesDto

/**
 * Maps a promoted group; the DTO's title becomes the name.
 */
object GroupMapper {
    fun mapGroup(dto: PromotedPlacesDto): PromotedPlaces {
        return PromotedPlaces(
            id = dto.id,
            name = dto.title,
            places = dto.places.map { ScheduleMapper.toPlaceDetails(it) }
        )
    }
}
