/*
 * Declares operations on the own profile: raising or lowering the follower, following and review
 * counts, and setting, clearing and observing the profile.
 */
package app.local

import app.gohere.content.OwnProfile
import app.option.Option
import io.reactivex.Observable

interface LocationTracker {
	fun decrementFollowersCount()

	fun incrementFollowingCount()

	fun incrementFollowersCount()

	fun decrementReviewCount()

	fun incrementReviewCount()

	fun setOwnProfile(ownProfile: OwnProfile?)

	fun clear()

	fun observeOwnProfile(): Observable<Option<OwnProfile>>

	fun decrementFollowingCount()
}
