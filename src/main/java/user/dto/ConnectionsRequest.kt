package user.dto

/**
 * Query of users/{id}/connections/: a page of one kind of connection, optionally of one state.
 */
data class ConnectionsRequest(
    val offset: Int = 0,
    val limit: Int = 20,
    val type: ConnectionType? = null,
    val state: RequestState? = null,
    val connectionKind: ConnectionType? = null
) {
    /**
     * type wins over connectionKind when both are set; if neither is set, type is left out. Names
     * are sent lowercase, e.g. PENDING as pending.
     */
    fun toQueryMap(): Map<String, String> {
        val map = mutableMapOf("offset" to offset.toString(), "limit" to limit.toString())
        (type ?: connectionKind)?.let { map["type"] = it.name.lowercase() }
        state?.let { map["state"] = it.name.lowercase() }
        return map
    }
}
