package app.mapper

import app.gohere.content.ExternalPlace
import response.ExternalPlaceDto

object PlaceMapper {

    fun toPlace(dto: ExternalPlaceDto): ExternalPlace {
        // A missing vicinity becomes an empty string; a missing category stays null.
        return ExternalPlace(dto.id,
                             dto.providerId,
                             dto.title,
                             dto.vicinity.orEmpty(),
                             dto.category?.let(ImageMapper::toImage),
                             dto.distance)
    }
}
