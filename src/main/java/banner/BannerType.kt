/*
 * Lists the banner kinds for BannerAd.setType; BANNER is the only value.
 */
package banner

enum class BannerType {
  BANNER
}
