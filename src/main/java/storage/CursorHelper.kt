package storage

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.LoteriaDatabaseHelper

/**
 * Base of the table classes of Loteria.db: the table name, the date format of the date columns
 * and the one open helper of the database, created on first use.
 */
open class CursorHelper(val context: Context, val tableName: String) {

    /**
     * Dates in this format sort as text in the same order as by date.
     */
    val dateFormat: String = "yyyy-MM-dd"

    /**
     * Always the shared helper, never a new one per table object.
     */
    val provider: LoteriaDatabaseHelper
        get() = getProvider(context)

    /**
     * Ends the transaction the caller began (committing it when it was marked successful), then
     * closes the cursor and the database; null or already closed handles are ignored.
     */
    fun closeDatabase(db: SQLiteDatabase?, cursor: Cursor? = null) {
        // Each step has its own try, so a failing cursor close still lets the database close.
        try {
            cursor?.close()
        } catch (e: Exception) {
        }
        try {
            // isOpen is checked first, since inTransaction on a closed database throws.
            if (db != null && db.isOpen && db.inTransaction()) db.endTransaction()
        } catch (e: Exception) {
        }
        try {
            db?.close()
        } catch (e: Exception) {
        }
    }

    companion object {
        @Volatile
        private var helper: LoteriaDatabaseHelper? = null

        @JvmStatic
        fun getProvider(context: Context): LoteriaDatabaseHelper =
            helper ?: synchronized(this) {
                // Checked again inside the lock so only one helper is built; the application
                // context keeps no activity held.
                helper ?: LoteriaDatabaseHelper(context.applicationContext ?: context).also { helper = it }
            }
    }
}
