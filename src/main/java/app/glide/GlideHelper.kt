package app.glide

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry to Glide (what Glide's generated GlideApp gives): a request manager tied to the
 * view's, fragment's or context's lifecycle. The app's loaders come from GHGlideModule.
 */
object GlideHelper {
    /**
     * Requests follow the lifecycle of the fragment or activity that holds the view.
     */
    fun with(view: View): RequestManager = Glide.with(view)

    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    /**
     * An activity context follows that activity; another context follows the application.
     */
    fun with(context: Context): RequestManager = Glide.with(context)
}
