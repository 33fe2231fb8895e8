/*
 * Reads and writes an anonymous flag, an onboarding flag and a search history in
 * SharedPreferences. Both flags default to false. Writes use apply, which saves to disk
 * asynchronously.
 */
package app.local

import android.content.SharedPreferences
import search.SearchHistory

class SettingsStore(private val storage: SharedPreferences) {

	fun isAnonymous(): Boolean = storage.getBoolean("is_anonymous", false)

	fun setAnonymous(anonymous: Boolean) {
		storage.edit().putBoolean("is_anonymous", anonymous).apply()
	}

	fun hasSeenOnboarding(): Boolean =
		storage.getBoolean("has_seen_onboarding", false)

	fun setHasSeenOnboarding(hasSeen: Boolean) =
		storage.edit().putBoolean("has_seen_onboarding", hasSeen).apply()

	fun getSearchHistory(): SearchHistory<String> {
		// When nothing is stored, the history is built from an empty list. setSearchHistory writes
		// the queue joined with the same separator, so a read splits what was written back into
		// entries.
		val stored = storage.getString("key_search_history", null)
		// Entries are stored joined by U+FFFC.
		val placesList = stored?.split("\ufffc") ?: emptyList()
		return SearchHistory<String>(5).apply { addAll(placesList) }
	}

	fun setSearchHistory(value: SearchHistory<String>) {
		storage.edit()
			.putString("key_search_history", value.queue.joinToString("\ufffc"))
			.apply()
	}
}
