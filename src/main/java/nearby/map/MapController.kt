package nearby.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import geo.MapHost

/**
 * Loads the map of [host] for [fragment] and is the lifecycle owner of everything observed for the
 * map: it follows the fragment's lifecycle from the moment the map is ready, so map observers run
 * only while a map exists.
 */
class MapController(
    private val fragment: Fragment,
    host: MapHost,
    callback: MapLoader.MapReadyCallback
) : LifecycleOwner {
    private val registry = LifecycleRegistry(this)

    init {
        // The map can arrive after the fragment is destroyed. In that case no observer is added
        // and the callback never runs.
        host.getMapAsync { map ->
            if (fragment.lifecycle.currentState == Lifecycle.State.DESTROYED) return@getMapAsync
            // A newly added observer is replayed the events up to the current state, so the
            // registry catches up with the fragment at once.
            fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                registry.handleLifecycleEvent(event)
            })
            callback.onMapReady(map)
        }
    }

    override fun getLifecycle(): Lifecycle = registry
}
