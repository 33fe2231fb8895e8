/*
 * Builds view-state objects from a Place: an ActionModel that carries the distance from the user,
 * and a PlaceWithImage that pairs the place id with its image bundle.
 */
package app.util

import app.gohere.content.Place
import app.gohere.content.PlaceWithImage
import actions.ActionModel
import app.option.Option as Optional
import geo.Region

fun Place.createMapState(userLocation: Optional<Region>, isLoading: Boolean = false) : ActionModel {
    // The distance stays null when the user location is absent; otherwise it is measured from the
    // region's center to the place location.
    val distance = userLocation.toNullable()?.center().let { loc ->
        if (loc != null) {
            loc.distanceTo(location)
        } else null
    }

    // isLoading is passed through as isSaveLoading and defaults to false.
    return ActionModel(this, distance, isSaveLoading = isLoading)
}

fun Place.createPlaceState(): PlaceWithImage{
    return PlaceWithImage(place = id, image = this.toOriginalBundle())
}
