package app.gohere.content

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * A booking or visit link of a place: the partner (source) id, its address and the button label.
 */
@Parcelize
data class Affiliate(val id: String?, val url: String, @StringRes val labelRes: Int) : Parcelable
