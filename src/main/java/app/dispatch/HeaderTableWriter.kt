// Kept out of the build (app/dispatch/**): the first commit's file with its library-internal parts; the app part that is built lives in app/ads/HeaderTableWriter.kt.
package app.ads

import android.content.Context
import android.util.Log
import bytes.ByteData
import bytes.ByteSink
import hpack.HeaderEntry
import java.io.Serializable
import java.util.Arrays

/**
 * Keeps a table of header entries in an array that fills from the end toward index 0. It also
 * writes integers and strings to a byte sink in HPACK's prefixed integer form.
 */
class HeaderTableWriter {
    /**
     * Count of entries currently held in table.
     */
    var size: Int = 0
    /**
     * Sum of hpackSize over the held entries, which addEntry keeps at or below 4096; the Context
     * constructor stores a height value here instead.
     */
    var tableSize: Int = 0
    /**
     * Index of the next free slot; entries sit from head+1 to the array end, newest first. The
     * Context constructor stores a width value here instead.
     */
    var head: Int = 0
    /**
     * Array of HeaderEntry typed as Serializable, cast back on each use.
     */
    var table: Serializable? = null
    var sink: Any? = null

    // With a context, tableSize and head hold screen-based height and width instead of table state.
    constructor(context: Context) {
        val logContext = AnalyticsHolder.logContext
        // Example: a screen 2400 px high and 1300 px wide gives tableSize 1000 and head 1000. Each
        // value is then logged, and a throw from logging is caught and passed to Log.e so the
        // constructor itself does not fail.
        val height = context.resources.displayMetrics.heightPixels.toDouble()
        tableSize = (height / 2.4).toInt()
        val heightValue = tableSize
        val width = context.resources.displayMetrics.widthPixels.toDouble()
        head = (width / 1.3).toInt()
        val widthValue = head
        val heightMessage = "" + heightValue
        try {
            logContext.crashlytics().log(heightMessage)
        } catch (e: Throwable) {
            Log.e("Dimension = %s", heightMessage, e)
        }
        val widthMessage = "" + widthValue
        try {
            logContext.crashlytics().log(widthMessage)
        } catch (e: Throwable) {
            Log.e("Dimension = %s", widthMessage, e)
        }
    }

    /**
     * Requires table to be set, which only the ByteSink constructor does. An entry larger than
     * 4096 bytes is not stored and empties the whole table instead.
     */
    fun addEntry(entry: HeaderEntry) {
        val entrySize = entry.hpackSize
        val tableArr = this.table as Array<HeaderEntry?>
        if (entrySize <= 4096) {
            // Example: tableSize 4000 and an entry of 200 leave 104 bytes to free.
            val nBytesToFit = (tableSize + entrySize) - 4096
            if (nBytesToFit > 0) {
                // evictToFit
                var nBytesToFit = nBytesToFit
                var removed = 0
                var index = tableArr.size - 1
                // Walks from the array end, where the oldest entries sit, removing entries until
                // enough bytes are freed or the newest entry is passed.
                while (index >= head && nBytesToFit > 0) {
                    nBytesToFit -= tableArr[index]!!.hpackSize
                    tableSize -= tableArr[index]!!.hpackSize
                    --size
                    ++removed
                    --index
                }
                val size = this.size
                val dstPos = head + 1 + removed
                // Shifts the surviving entries up by the number removed so they stay packed
                // against the array end, then head moves up by the same count.
                System.arraycopy(tableArr, head + 1, tableArr, dstPos, size)
                head += removed
            }

            val newSize = size + 1
            val currentSize = tableArr.size
            if (newSize > currentSize) {
                // Doubles the array and copies the old contents into its upper half, so entries
                // keep their order at the end; head becomes the last slot of the lower half.
                // Example: 8 full slots become 16 with head 7.
                var newTable = arrayOfNulls<HeaderEntry>(currentSize * 2)
                System.arraycopy(tableArr, 0, newTable, tableArr.size, tableArr.size)
                head = (this.table as Array<HeaderEntry?>).size - 1
                this.table = newTable
            }

            // Stores at head and then moves head down, so head+1 always holds the newest entry.
            val index = head--
            (this.table as Array<HeaderEntry?>)[index] = entry
            size++
            tableSize += entrySize
            return
        }

        Arrays.fill(tableArr, null as HeaderEntry?)
        head = tableArr.size - 1
        size = 0
        tableSize = 0
    }

    constructor(out: ByteSink) {
        this.table = arrayOfNulls<HeaderEntry>(8)
        this.head = 7
        this.sink = out
    }

    fun writeString(data: ByteData) {
        // Writes the length with a 7-bit prefix and no flag bit, followed by the raw bytes.
        writeInteger(data.size(), 127, 0)
        val sink = this.sink as ByteSink
        data.writeTo(sink)
    }

    /**
     * A value below mask fits in one byte ORed with prefixMask. Otherwise the prefix byte is all
     * ones and the remainder follows in 7-bit groups, lowest first, with the high bit set on every
     * group except the last.
     */
    fun writeInteger(value: Int, mask: Int, prefixMask: Int) {
        val out = this.sink as ByteSink
        if (value < mask) {
            out.writeByte(value or prefixMask)
            return
        }

        out.writeByte(mask or prefixMask)
        var x = value - mask
        // Example: value 1337 with mask 31 writes 31, then 1306 gives 154 (26 plus the
        // continuation bit), then 10.
        while (x >= 128) {
            val byte = x and 127 or 128

            out.writeByte(byte)
            x = x ushr 7
        }

        out.writeByte(x)
    }
}
