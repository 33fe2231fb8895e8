package nearby.map

/**
 * The place card's image height and the screen width, in pixels: the map view model shifts the
 * camera south by the card's height (mapScale) in map units per pixel of width (mapWidth), so a
 * selected place stays visible above the card.
 */
data class CardSize(val mapScale: Float, val mapWidth: Int)
