package app.gohere.content

/**
 * Groups places under one titled entry identified by id.
 */
data class PromotedPlaces(val id: Int, val title: String, val places: List<Place>)
