// Stand-in for CropIwa's result receiver (com.steelkiwi:cropiwa is not served here): hears the
// broadcast that CropIwaView sends when a crop is saved or has failed.
package com.steelkiwi.cropiwa

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

class CropIwaResultReceiver : BroadcastReceiver() {

    interface Listener {
        fun onCropSuccess(croppedUri: Uri)
        fun onCropFailed(e: Throwable)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Registers on the context for a broadcast limited to the app's package, where CropIwa itself
     * goes through LocalBroadcastManager.
     */
    fun register(context: Context) {
        context.registerReceiver(this, IntentFilter(ACTION_CROP_COMPLETED))
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val uri = intent.getParcelableExtra<Uri>(EXTRA_URI)
        if (uri != null) {
            listener?.onCropSuccess(uri)
        } else {
            listener?.onCropFailed(intent.getSerializableExtra(EXTRA_ERROR) as? Throwable ?: IllegalStateException("Crop failed"))
        }
    }

    companion object {
        private const val ACTION_CROP_COMPLETED = "com.steelkiwi.cropiwa.CROP_COMPLETED"
        private const val EXTRA_URI = "extra_uri"
        private const val EXTRA_ERROR = "extra_error"

        internal fun onCropResult(context: Context, result: Result<Uri>) {
            val intent = Intent(ACTION_CROP_COMPLETED).setPackage(context.packageName)
            result.onSuccess { intent.putExtra(EXTRA_URI, it) }.onFailure { intent.putExtra(EXTRA_ERROR, it) }
            context.sendBroadcast(intent)
        }
    }
}
