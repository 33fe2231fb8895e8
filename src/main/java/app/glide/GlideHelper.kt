package app.glide

import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Entry point for image loads: the request manager of a view or fragment, with the loaders the
 * app's Glide module registers.
 */
object GlideHelper {
    fun with(view: View): RequestManager = Glide.with(view)

    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)
}
