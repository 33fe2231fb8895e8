/*
 * Maps two image response shapes into the same Image model.
 */
package app.mapper

import app.gohere.content.Image
import app.dto.FeedItemDto
import response.ImageDto

object ReviewMapper {

    fun toReview(dto: FeedItemDto.AdvertorialDto.ImageDto): Image {
        return Image(url = dto.url, ratio = dto.ratio)
    }

    /**
     * This shape carries no ratio, so the ratio is fixed at 1.0.
     */
    fun toRating(dto: ImageDto) = Image(dto.id, dto.url, 1.0)
}
