/*
 * Copies a place category response's id, name and icon into a Category.
 */
package app.mapper

import app.gohere.content.Category
import response.PlaceCategoryDto

object ImageMapper {

    fun toImage(dto: PlaceCategoryDto): Category {
        return Category(dto.id, dto.name, dto.icon)
    }
}
