/*
 * Declares storage for connection statuses keyed by user id, observable as a map.
 */
package app.local

import app.friends2.ConnectionStatuses
import io.reactivex.Observable

interface LocalStore {

  fun saveAll(connections: List<ConnectionStatuses>)

  fun observeAll(): Observable<Map<String, ConnectionStatuses>>

  fun removeItem(userId: String)

  fun clear()

  fun setItemFlag(userId: String, flag: Boolean)
}
