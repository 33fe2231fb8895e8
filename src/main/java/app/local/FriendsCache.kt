/*
 * Keeps friend lists in memory, keyed by query string, in a concurrent map.
 */
package app.local

import app.gohere.content.User
import java.util.concurrent.ConcurrentHashMap

class FriendsCache {
    private val friendsByQuery = ConcurrentHashMap<String, List<User>>()

    /**
     * Returns null for a query that was never stored.
     */
    fun getFriends(query: String) = friendsByQuery[query]

    fun putFriends(query: String, friends: List<User>) {
        // Replaces any earlier list for the same query.
        friendsByQuery[query] = friends
    }
}
