/*
 * Keeps an in-memory map of connection statuses keyed by user id and sends every change through a
 * BehaviorSubject, so a new observer gets the current map at once. Each write copies the current
 * map, edits the copy and emits it, so a map that was already emitted is never changed.
 */
package app.local

import app.friends2.ConnectionStatuses
import app.friends2.RequestStatus
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ConnectionStore : LocalStore {
	private var connectionsSubject = BehaviorSubject.createDefault<Map<String, ConnectionStatuses>>(hashMapOf())

	private fun upsertConnection(
		userId: String,
		status: RequestStatus?,
		map: HashMap<String, ConnectionStatuses> = copyConnections()
	) {
		// An entry that exists keeps its other fields and only gets the new following status. An
		// unknown id goes through saveAll as a new entry with a null third field, and the map
		// passed in is not used.
		val existing = map[userId]
		val updated = existing?.copy(followingStatus = status)
		if (updated != null) {
			map[userId] = updated
			connectionsSubject.onNext(map)
		} else {
			saveAll(listOf(ConnectionStatuses(userId, status, null)))
		}
	}

	private fun copyConnections(): HashMap<String, ConnectionStatuses> =
		HashMap(requireNotNull(connectionsSubject.value))

	override fun saveAll(connections: List<ConnectionStatuses>) {
		val map = copyConnections()
		for (connection in connections) {
			map[connection.userId] = connection
		}
		connectionsSubject.onNext(map)
	}

	override fun observeAll(): Observable<Map<String, ConnectionStatuses>> =
		connectionsSubject.hide()

	/**
	 * The entry is not deleted: its following status is set to null, or a new entry with a null
	 * status is added.
	 */
	override fun removeItem(userId: String) {
		upsertConnection(userId, null)
	}

	override fun clear() {
		connectionsSubject.onNext(hashMapOf())
	}

	// A set flag marks the connection as pending, otherwise as active.
	override fun setItemFlag(userId: String, flag: Boolean) {
		val map = copyConnections()
		if (flag) {
			upsertConnection(userId, RequestStatus.PENDING, map)
		} else {
			upsertConnection(userId, RequestStatus.ACTIVE, map)
		}
	}
}
