/*
 * Callbacks that report a banner's new height in dp and its load.
 */
package banner

interface BannerListener {
  fun onHeightChanged(heightDp: Int)
  fun onLoaded()
}
