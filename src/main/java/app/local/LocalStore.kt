package app.local

import app.friends2.ConnectionStatuses
import rc.m_2

/**
 * Connection statuses stored per user, keyed by user id.
 */
interface LocalStore {

  fun saveAll(connections: List<ConnectionStatuses>)

  fun observeAll(): m_2<Map<String, ConnectionStatuses>>

  fun removeItem(userId: String)

  fun clear()

  fun setItemFlag(userId: String, flag: Boolean)
}
