/*
 * Defines a banner ad shown through a View. Subclasses supply the view and unit id, take a type,
 * title, payload and listener, and implement start() and destroy().
 */
package banner

import android.content.Context
import android.view.View

abstract class BannerAd(context: Context) {
  abstract val view: View
  abstract val adUnitId: String
  abstract fun setType(bannerType: BannerType)
  abstract fun setTitle(title: String)
  abstract fun bind(payload: AdPayload<*>)
  abstract fun setListener(bannerListener: BannerListener?)
  abstract fun start()
  abstract fun destroy()
}
