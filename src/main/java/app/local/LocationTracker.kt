package app.local

import app.gohere.content.OwnProfile
import app.option.Option
import io.reactivex.Observable

/**
 * Exposes the current own profile as an Option, empty when none is set.
 */
interface LocationTracker {
	fun startLocationUpdates()

	fun stopLocationUpdates()

	fun pauseLocationUpdates()

	fun resumeLocationUpdates()

	fun refreshLocation()

	fun setLocation(location: OwnProfile?)

	fun clear()

	fun observeLocation(): Observable<Option<OwnProfile>>

	fun requestLocationPermission()
}
