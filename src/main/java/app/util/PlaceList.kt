/*
 * Reports whether any bucket list in the list contains the given place id.
 */
package app.util

import app.gohere.content.BucketListInfo

fun List<BucketListInfo>.containsPlaceId(placeId: String) = any { it.containsPlace(placeId) }
