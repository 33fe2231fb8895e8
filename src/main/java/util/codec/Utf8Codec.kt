/*
 * Offers hex-digit helpers, a direct ByteString-to-Buffer write, and a UTF-8 scanner that converts
 * a code point index into a UTF-16 char index. The scanner walks the byte array once, decoding
 * each sequence by its lead byte and counting code points and UTF-16 chars together, and stops
 * early with -1 on bytes it will not accept. The public functions forward to private extensions,
 * and the file-level Suppress lets this code reach okio internal members such as internalArray.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util.codec

import okio.Buffer
import okio.ByteString

object Utf8Codec {

    private const val REPLACEMENT_CHARACTER = 0xfffd

    private val HEX_DIGITS = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    fun utf8CodePointIndex(bs: ByteArray, i: Int): Int {
        return bs.validUtf8CodePointIndex(i)
    }

    fun parseHexDigit(code: Char): Int {
        return code.decodeHexDigit()
    }

    fun ByteString.writeTo(buffer: Buffer, offset: Int, byteCount: Int) {
        // Writes byteCount bytes starting at offset from the string's backing array into buffer;
        // no range check is made here.
        buffer.write(internalArray(), offset, byteCount)
    }

    /**
     * Returns the same array instance on each call.
     */
    val hexDigits: CharArray
        get() = HEX_DIGITS

    /**
     * Accepts both cases: 'c' and 'C' each give 12; any other char throws
     * IllegalArgumentException.
     */
    private fun Char.decodeHexDigit(): Int {
        return when (this) {
            in '0'..'9' -> this - '0'
            in 'a'..'f' -> this - 'a' + 10
            in 'A'..'F' -> this - 'A' + 10 // Uppercase A-F are also valid HEXDIG.
            else -> throw IllegalArgumentException("Unexpected hex digit: $this")
        }
    }

    /**
     * Converts the code point index [i] into a UTF-16 char index. Returns -1 when a code point
     * before it is malformed, a control character other than '\n' or '\r', or U+FFFD.
     */
    private fun ByteArray.validUtf8CodePointIndex(i: Int): Int {
        // index walks bytes, charCount counts UTF-16 units before the current code point, and
        // codePointIndex counts code points seen. Example: for "aé😀b" with i 3, the counts after
        // a, é and 😀 are 1, 2 and 4, so 4 is returned.
        var index = 0
        var charCount = 0
        var codePointIndex = 0

        while (index < size) {
            val b0 = this[index].toInt()
            when {
                // A non-negative signed byte is ASCII.
                b0 >= 0 -> {
                    // Single-byte code point, followed by any further single-byte ones.
                    val codePoint = b0
                    // The position is checked before validation, so a rejected code point at
                    // exactly i still yields its index; only rejected code points before i give
                    // -1.
                    if (codePointIndex++ == i) return charCount
                    if (codePoint != '\n'.toInt() &&
                        codePoint != '\r'.toInt() &&
                        (codePoint in 0x0000..0x001f || codePoint in 0x007f..0x009f) ||
                        codePoint == REPLACEMENT_CHARACTER
                    ) {
                        return -1
                    }

                    charCount += if (codePoint < 0x10000) 1 else 2
                    index++
                    while (index < size && this[index] >= 0) {
                        val codePoint2 = this[index++].toInt()
                        if (codePointIndex++ == i) return charCount

                        if (codePoint2 != '\n'.toInt() &&
                            codePoint2 != '\r'.toInt() &&
                            (codePoint2 in 0x0000..0x001f || codePoint2 in 0x007f..0x009f) ||
                            codePoint2 == REPLACEMENT_CHARACTER
                        ) {
                            return -1
                        }

                        charCount += if (codePoint2 < 0x10000) 1 else 2
                    }

                }
                // Lead byte 110xxxxx; shr keeps the sign, so top bits 110 give -2.
                b0 shr 5 == -0x2 -> {
                    // Two-byte sequence.
                    if (index + 1 >= size) {
                        // A truncated, malformed or overlong sequence ends the scan: it returns
                        // charCount if this is the wanted code point, otherwise -1.
                        return if (codePointIndex == i) charCount else -1
                    }
                    val b1 = this[index + 1].toInt()
                    if (b1 and 0xc0 != 0x80) {
                        return if (codePointIndex == i) charCount else -1
                    }

                    // Example: bytes C3 A9, read as signed ints -61 and -87, give 0xE9, which is
                    // not below 0x80 and so is not overlong.
                    val codePoint = b1 xor 0xf80 xor (b0 shl 6)
                    if (codePoint < 0x80) {
                        return if (codePointIndex == i) charCount else -1
                    }

                    if (codePointIndex++ == i) return charCount

                    if (codePoint != '\n'.toInt() &&
                        codePoint != '\r'.toInt() &&
                        (codePoint in 0x0000..0x001f || codePoint in 0x007f..0x009f) ||
                        codePoint == REPLACEMENT_CHARACTER
                    ) {
                        return -1
                    }
                    charCount += if (codePoint < 0x10000) 1 else 2
                    index += 2
                }
                b0 shr 4 == -0x2 -> {
                    // Three-byte sequence.
                    if (index + 2 >= size) {
                        return if (codePointIndex == i) charCount else -1
                    }
                    val b1 = this[index + 1].toInt()
                    if (b1 and 0xc0 != 0x80) {
                        return if (codePointIndex == i) charCount else -1
                    }

                    val b2 = this[index + 2].toInt()
                    if (b2 and 0xc0 != 0x80) {
                        return if (codePointIndex == i) charCount else -1
                    }

                    // Example: E2 82 AC gives 0x20AC; values below 0x0800 are overlong and
                    // rejected.
                    val codePoint = b2 xor 0xfffe1f80.toInt() xor (b1 shl 6) xor (b0 shl 12)
                    if (codePoint < 0x0800) {
                        return if (codePointIndex == i) charCount else -1
                    }

                    // Reject encoded surrogates.
                    if (codePoint in 0xd800..0xdfff) {
                        return if (codePointIndex == i) charCount else -1
                    }

                    if (codePointIndex++ == i) return charCount

                    if (codePoint != '\n'.toInt() &&
                        codePoint != '\r'.toInt() &&
                        (codePoint in 0x0000..0x001f || codePoint in 0x007f..0x009f) ||
                        codePoint == REPLACEMENT_CHARACTER
                    ) {
                        return -1
                    }

                    charCount += if (codePoint < 0x10000) 1 else 2
                    index += 3
                }
                // Lead byte 11110xxx; any other lead, such as a lone continuation byte, reaches
                // the else branch.
                b0 shr 3 == -0x2 -> {
                    // Four-byte sequence.
                    if (index + 3 >= size) {
                        return if (codePointIndex == i) charCount else -1
                    }
                    val b1 = this[index + 1].toInt()
                    if (b1 and 0xc0 != 0x80) {
                        return if (codePointIndex == i) charCount else -1
                    }

                    val b2 = this[index + 2].toInt()
                    if (b2 and 0xc0 != 0x80) {
                        return if (codePointIndex == i) charCount else -1
                    }

                    val b3 = this[index + 3].toInt()
                    if (b3 and 0xc0 != 0x80) {
                        return if (codePointIndex == i) charCount else -1
                    }

                    // Example: F0 9F 98 80 gives 0x1F600, which passes all three range checks and
                    // adds two UTF-16 chars.
                    val codePoint = b3 xor 0x381f80 xor (b2 shl 6) xor (b1 shl 12) xor (b0 shl 18)
                    when {
                        codePoint > 0x10ffff -> {
                            // Reject values above U+10FFFF.
                            return if (codePointIndex == i) charCount else -1
                        }
                        codePoint in 0xd800..0xdfff -> {
                            // Reject encoded surrogates.
                            return if (codePointIndex == i) charCount else -1
                        }
                        codePoint < 0x010000 -> {
                            return if (codePointIndex == i) charCount else -1
                        }

                        else -> {
                            if (codePointIndex++ == i) return charCount

                            if (codePoint != '\n'.toInt() &&
                                codePoint != '\r'.toInt() &&
                                (codePoint in 0x0000..0x001f || codePoint in 0x007f..0x009f) ||
                                codePoint == REPLACEMENT_CHARACTER
                            ) {
                                return -1
                            }

                            charCount += if (codePoint < 0x10000) 1 else 2
                            index += 4
                        }
                    }
                }
                else -> return if (codePointIndex == i) charCount else -1
            }
        }
        // Reached when every code point was accepted and i is negative or not below the number of
        // code points; returns the total UTF-16 length.
        return charCount
    }
}
