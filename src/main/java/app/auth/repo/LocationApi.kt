/*
 * Declares location lookups. A missing address comes back as an empty Optional, and
 * observeRegion's Maybe may complete without a region.
 */
package app.auth.repo

import io.reactivex.Single

import io.reactivex.Maybe

import com.gojuno.koptional.Optional

import android.location.Address
import geo.LatLng2
import geo.Region

interface LocationApi {
    fun getAddress(location: LatLng2): Single<Optional<Address>>
    fun getRegion(): Single<Region>
    fun observeRegion(): Maybe<Region>
}
