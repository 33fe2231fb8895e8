/*
 * Keeps gatekeeper flags per app id in concurrent maps, with each app's flags keyed by name.
 */
package gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperCache {
    private val cache = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        // Returns null for an unknown app id, and otherwise a new list of the values.
        return cache[appId]?.values?.toMutableList()
    }

    /**
     * A complete new map is built and then swapped in with one put, so readers see either the old
     * set or the new one. When names repeat, the last entry wins.
     */
    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val cacheForAppId = ConcurrentHashMap<String, GateKeeper>()

        gateKeeperList.forEach { gateKeeper ->
            cacheForAppId[gateKeeper.name] = gateKeeper
        }

        cache[appId] = cacheForAppId
    }
}
