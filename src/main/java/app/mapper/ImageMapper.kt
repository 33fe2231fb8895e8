package app.mapper

import app.gohere.content.PlaceCategory
import app.dto.PlaceCategoryDto

object ImageMapper {

    fun toImage(dto: PlaceCategoryDto): PlaceCategory {
        // Fields are copied one to one with no defaults.
        return PlaceCategory(dto.id, dto.name, dto.icon)
    }
}
