/*
 * Keeps the request list and a separate total count in two BehaviorSubjects. The count is not
 * worked out from the list. setTotalRequestsCount sets it directly, insertRequest and a successful
 * removeRequest move it by one, and upsertRequests leaves it as it is. List writes copy the
 * current list, edit the copy and emit it.
 */
package app.local

import app.gohere.content.User
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class RequestStoreImpl : RequestStore {

	/**
	 * Starts at 0, and clear resets it to 0 together with the list.
	 */
	private val totalRequestsCountSubject = BehaviorSubject.createDefault(0)
	private var friendsSubject = BehaviorSubject.createDefault<List<User>>(emptyList())

	private fun copyRequests(): MutableList<User> = ArrayList(requireNotNull(friendsSubject.value))

	private fun readTotalRequestsCount(): Int = requireNotNull(totalRequestsCountSubject.value)

	override fun upsertRequests(requests: List<User>) {
		val list = copyRequests()
		for (request in requests) {
			val existingRequest = list.firstOrNull { request.id == it.id }
			val index = list.indexOf(existingRequest)
			if (index != -1) list[index] = request
			else list.add(request)
		}
		friendsSubject.onNext(list)
	}

	override fun setTotalRequestsCount(totalRequests: Int) {
		totalRequestsCountSubject.onNext(totalRequests)
	}

	/**
	 * The index must be between 0 and the current list size. Otherwise ArrayList.add throws
	 * IndexOutOfBoundsException before anything is emitted.
	 */
	override fun insertRequest(index: Int, otherUser: User) {
		val list = copyRequests()
		list.add(index, otherUser)
		friendsSubject.onNext(list)
		totalRequestsCountSubject.onNext(readTotalRequestsCount() + 1)
	}

	override fun clear() {
		friendsSubject.onNext(emptyList())
		totalRequestsCountSubject.onNext(0)
	}

	override fun observeTotalRequestsCount(): Observable<Int> = totalRequestsCountSubject.hide()

	/**
	 * Returns the position that was removed. For example, with [A, B] and a count of 3, removing B
	 * returns 1, emits [A] and sets the count to 2.
	 */
	override fun removeRequest(otherUserId: String): Int {
		val list = copyRequests()
		val existingRequest = list.firstOrNull { otherUserId == it.id }
		// An id not in the list gives index -1, and nothing is removed.
		val index = list.indexOf(existingRequest)
		if (index == -1) return index
		list.removeAt(index)
		friendsSubject.onNext(list)
		totalRequestsCountSubject.onNext(readTotalRequestsCount() - 1)
		return index
	}

	override fun observeRequests(): Observable<List<User>> = friendsSubject.hide()
}
