package places

import actions.ActionModel as PlaceItem

/**
 * Promoted places near the map's centre, under the title the carousel shows.
 */
data class PromotedPlaceGroup(val title: String, val places: List<PlaceItem>)
