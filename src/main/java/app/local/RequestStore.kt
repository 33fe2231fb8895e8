/*
 * Declares a store of request users with a total request count. Requests are inserted at a
 * position and removed by user id, and removal returns an Int.
 */
package app.local

import app.gohere.content.User
import io.reactivex.Observable

interface RequestStore {

	fun observeRequests(): Observable<List<User>>

	fun observeTotalRequestsCount(): Observable<Int>

	fun insertRequest(index: Int, otherUser: User)

	fun removeRequest(otherUserId: String): Int

	fun setTotalRequestsCount(totalRequests: Int)

	fun upsertRequests(requests: List<User>)

	fun clear()

}
