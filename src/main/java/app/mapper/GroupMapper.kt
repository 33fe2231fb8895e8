package app.mapper

import app.gohere.content.PromotedPlaces
import user.dto.PromotedPlace as PromotedPlacesDto

/**
 * Maps a promoted group; the DTO's title is kept as the title.
 */
object GroupMapper {
    fun mapGroup(dto: PromotedPlacesDto): PromotedPlaces {
        return PromotedPlaces(
            id = dto.id,
            title = dto.title,
            places = dto.places.map { ScheduleMapper.toPlaceDetails(it) }
        )
    }
}
