/*
 * Turns an Android bitmap into a Google Maps bitmap descriptor and wraps it, so code using the geo
 * interfaces never touches the map library's type.
 */
package maps.bounds

import android.graphics.Bitmap

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import geo.DescriptorWrapper
import geo.ImageToDescriptor

class BitmapDescriptorAdapter : ImageToDescriptor<BitmapDescriptor> {
    override fun toDescriptor(image: Bitmap): DescriptorWrapper<BitmapDescriptor> {
        val descriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(image)

        return DescriptorWrapper(descriptor)
    }
}
