/*
 * Declares how to observe, count, upsert and clear a list of friend users.
 */
package app.local

import app.gohere.content.User
import io.reactivex.Observable

interface FriendStore {

	fun observeFriends(): Observable<List<User>>

	fun getCount(): Int

	fun upsertFriends(friends: List<User>)

	fun clearFriends()

}
