package app.mapper

import app.gohere.content.ExternalPlace
import response.ExternalPlaceDto

object PlaceMapper {

    fun toPlace(dto: ExternalPlaceDto): ExternalPlace {
        // A missing phone becomes an empty string; a missing category stays null.
        return ExternalPlace(dto.id,
                             dto.rank,
                             dto.address,
                             dto.phone.orEmpty(),
                             dto.category?.let(ImageMapper::toImage),
                             dto.rating)
    }
}
