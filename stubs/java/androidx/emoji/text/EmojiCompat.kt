// Stand-in for androidx.emoji's EmojiCompat (androidx.emoji:emoji is not served here): keeps the
// config it is initialised with; no emoji font is downloaded, text shows with the system's font.
package androidx.emoji.text

import android.content.Context
import androidx.core.provider.FontRequest

open class EmojiCompat private constructor(val config: Config) {

    abstract class Config

    companion object {
        @Volatile
        private var instance: EmojiCompat? = null

        @JvmStatic
        fun init(config: Config): EmojiCompat = instance ?: EmojiCompat(config).also { instance = it }

        @JvmStatic
        fun get(): EmojiCompat = checkNotNull(instance) { "EmojiCompat is not initialized." }
    }
}

class FontRequestEmojiCompatConfig(val context: Context, val request: FontRequest) : EmojiCompat.Config()
