/*
 * Turns a category response into a label and derives two string keys from the response key.
 */
package app.mapper

import app.gohere.content.CategoryLabel
import response.CategoryDto

object CategoryMapper {

    /**
     * Example: key "food" gives "category_food" and "ic_food", and the numeric id becomes its
     * string form.
     */
    fun toCategory(dto: CategoryDto) =
            CategoryLabel(dto.id.toString(),
                          "category_" + dto.key,
                          "ic_" + dto.key,
                          dto.url,
                          dto.label)
}
