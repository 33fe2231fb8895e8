/*
 * Holds the friend list in memory and emits each new list through a BehaviorSubject. Every write
 * copies the current list, changes the copy and emits it.
 */
package app.local

import app.gohere.content.User
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class FriendStoreImpl : LoggedOutScope, LoggedInScope {

	private var friendsSubject = BehaviorSubject.createDefault<List<User>>(emptyList())

	private fun copyFriends(): ArrayList<User> = ArrayList(requireNotNull(friendsSubject.value))

	override fun upsertFriends(friends: List<User>) {
		val list = copyFriends()
		for (friend in friends) {
			// Friends are matched by id. For example, [A, B] upserted with [B', C] gives [A, B',
			// C]: matches are replaced in place and new ids are appended.
			val existingFriend = list.firstOrNull { friend.id == it.id }
			val index = list.indexOf(existingFriend)
			if (index != -1) list[index] = friend
			else list.add(friend)
		}
		friendsSubject.onNext(list)
	}

	override fun clearFriends() {
		friendsSubject.onNext(emptyList())
	}

	override fun getCount(): Int = friendsSubject.value?.size ?: 0

	override fun observeFriends(): Observable<List<User>> = friendsSubject.hide()
}
