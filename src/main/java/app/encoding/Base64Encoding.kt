/*
 * Encodes bytes as Base64 over a 64-symbol alphabet, with optional padding, and decodes the text
 * back. Encode packs each full 3-byte group into 24 bits and writes four 6-bit symbols, then hands
 * the 1 or 2 bytes left over to encodeTrailing. Decode trims trailing padding, checks the leftover
 * length and then rebuilds bytes symbol by symbol.
 */
package app.encoding

import com.google.common.io.BaseEncoding.DecodingException

/** Base64 encodings.  */
class Base64Encoding : BaseEncoding {
    /**
     * Constructor used for custom encodings, padded with '='.
     *
     * @param name The alphabet's name.
     * @param alphabetChars The alphabet's characters.
     */
    constructor(name: String?, alphabetChars: String) : this(
        Alphabet(name, alphabetChars.toCharArray()),
        '='
    )

    constructor(alphabet: Alphabet, padding: Char?) : super(alphabet, padding) {
        // Rejects any alphabet that does not have exactly 64 characters, so that each 6-bit index
        // 0..63 has a symbol.
        checkArgument(
            alphabet.chars.size == 64
        )
    }
    override fun encode(builder: StringBuilder, bytes: ByteArray, length: Int) {
        var j = 0
        checkPositionIndexes(0, length, bytes.size)
        val base64Chars: CharArray = alphabet.chars
        var bytesLeft = length

        while (bytesLeft >= 3) {
            val byte0 = (bytes[j++].toInt() and 0xFF) shl 16
            val byte1 = (bytes[j++].toInt() and 0xFF) shl 8
            val byte2 = bytes[j++].toInt() and 0xFF
            // E.g. bytes 0x4D 0x61 0x6E give 0x4D616E, which splits into the indices 19, 22, 5 and
            // 46.
            val combined = byte0 or byte1 or byte2

            // No mask is needed here, because combined holds only 24 bits and a shift of 18 leaves
            // 0..63.
            builder.append(base64Chars[combined ushr 18])
            builder.append(base64Chars[(combined ushr 12) and 0x3F])
            builder.append(base64Chars[(combined ushr 6) and 0x3F])
            builder.append(base64Chars[combined and 0x3F])

            bytesLeft -= 3
        }

        if (j < length) {
            encodeTrailing(builder, bytes, j, length - j)
        }
    }

    override fun decode(target: ByteArray, sequence: CharSequence): Int {
        var j = 0
        val chars = trimTrailingPadding(sequence)
        // The leftover count indexes validPadding, and a false entry rejects the length before any
        // byte is written.
        val charsLeftover: Int = chars.length % alphabet.chunkSize

        if (!alphabet.validPadding[charsLeftover]) {
            throw DecodingException("Invalid input length ${chars.length}")
        }

        var i = 0
        while (i < chars.length) {
            var bits = alphabet.indexOf(chars[i++]) shl 18
            bits = bits or (alphabet.indexOf(chars[i++]) shl 12)
            target[j++] = (bits ushr 16).toByte()

            // A last group of 2 symbols gives one byte and a group of 3 gives two. E.g. indices
            // 19, 22 and 4 give 0x4D and 0x61.
            if (i < chars.length) {
                bits = bits or (alphabet.indexOf(chars[i++]) shl 6)
                target[j++] = ((bits ushr 8) and 0xFF).toByte()

                if (i < chars.length) {
                    bits = bits or alphabet.indexOf(chars[i++])
                    target[j++] = (bits and 0xFF).toByte()
                }
            }
        }

        // Returns the number of bytes written, which can be smaller than the size of target.
        return j
    }

}
