package app.auth.repo

import android.location.Address
import app.geo.LatLng2
import app.geo.Region

interface LocationApi {
    /**
     * The address may be absent when none is found for the location.
     */
    fun getAddress(location: LatLng2): rc.t_2<k5.b_2<Address>>
    fun getRegion(): rc.t_2<Region>
    fun observeRegion(): rc.h_2<Region>
}
