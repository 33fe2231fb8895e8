/*
 * Converts bucket list responses into app models. A detailed list carries fully mapped places and
 * its owner, while a summary list pairs each place with an image.
 */
package app.mapper

import app.gohere.content.BucketList
import app.gohere.content.BucketListInfo
import app.gohere.content.BucketListUser
import app.gohere.content.PlaceWithImage
import user.dto.BucketList as BucketListInfoDto
import user.dto.BucketListDetail as BucketListDto
import user.dto.BucketListDetail.BucketListOwner as UserDto

object ItineraryMapper {

    fun toTourItinerary(dto: BucketListDto): BucketList {
        // Each place goes through ScheduleMapper.toPlaceDetails, so its opening hours, affiliate,
        // category and review are mapped there as well.
        return BucketList(dto.id,
                          dto.name,
                          dto.places.map(ScheduleMapper::toPlaceDetails),
                          toPlaceInfo(dto.user))
    }

    fun toPlaceItinerary(dto: BucketListInfoDto): BucketListInfo {
        // Each entry is destructured into place and image through its component functions.
        return BucketListInfo(dto.id,
                              dto.name,
                              dto.places.map { (place, image) -> PlaceWithImage(place, image) })
    }

    /**
     * Keeps only the owner's id, display name and avatar URL.
     */
    fun toPlaceInfo(dto: UserDto) =
            BucketListUser(dto.id, dto.displayName, dto.avatarUrl)
}
