/*
 * Turns bytes into two symbols each from a 16-symbol alphabet, and turns such text back into
 * bytes. The constructor builds a lookup table so encode needs two array reads per byte, while
 * decode joins each pair of characters through the alphabet's index lookup.
 */
package app.encoding

import com.google.common.io.BaseEncoding.DecodingException

class Base16Encoding(alphabet: Alphabet) : BaseEncoding(alphabet, null) {
    /**
     * Entries 0..255 hold the high-nibble symbol for each byte value, and entries 256..511 (value
     * or 0x100) hold the low-nibble symbol.
     */
    private val encodeTable = CharArray(512)

    init {
        val chars = alphabet.chars
        checkArgument(chars.size == 16)
        for (i in 0..255) {
            encodeTable[i] = chars[i ushr 4]
            // E.g. byte 0xA7 (167): slot 167 gets chars[10] and slot 423 gets chars[7].
            encodeTable[i or 0x100] = chars[i and 0xF]
        }
    }
    override fun encode(builder: StringBuilder, bytes: ByteArray, length: Int) {
        checkPositionIndexes(0, length, bytes.size)
        var j = 0
        while (j < length) {
            // Masking turns a negative byte such as -1 into 255 so that it is a valid table index.
            val byteVal = (bytes[j].toInt() and 0xFF)
            builder.append(encodeTable[byteVal])
            builder.append(encodeTable[byteVal or 0x100])
            j++
        }
    }

    override fun decode(target: ByteArray, sequence: CharSequence): Int {
        // Odd lengths are rejected here, so sequence[i + 1] is always in range. The array target must
        // hold length / 2 bytes.
        if (sequence.length % 2 == 1) {
            throw DecodingException("Invalid input length " + sequence.length)
        }
        var j = 0
        var i = 0
        while (i < sequence.length) {
            val hi = alphabet.indexOf(sequence[i]) shl 4

            val lo: Int = alphabet.indexOf(sequence[i + 1])
            // The two nibbles give 0..255, and toByte keeps the low 8 bits, so 0xA7 is stored as
            // -89.
            target[j++] = (hi or lo).toByte()
            i += 2
        }
        return j
    }

}
