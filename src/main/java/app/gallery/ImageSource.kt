/*
 * Models the two parcelable kinds of gallery image: a path, exposed through ImagePathModel's
 * path(), and an absolute URL, exposed through AbsoluteUrlModel's url(). Either value may be null.
 */
package app.gallery

import android.os.Parcelable
import imagemodel.AbsoluteUrlModel
import imagemodel.ImagePathModel
import kotlinx.parcelize.Parcelize

sealed class ImageSource : Parcelable {
    @Parcelize
    data class ImagePath(override val imageUrl: String?) : ImageSource(), ImagePathModel {
        override fun path(): String? = imageUrl
    }

    @Parcelize
    data class AbsoluteUrl(private val absoluteUrl: String?) : ImageSource(), AbsoluteUrlModel {
        override fun url(): String? = absoluteUrl
    }
}
