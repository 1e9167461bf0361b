/*
 * Opens the Loteria.db SQLite database at schema version 10 through three BettingDatabase table
 * descriptors. onCreate builds all three tables on a fresh install; onUpgrade runs when the stored
 * version is older and dispatches once on oldVersion, so each branch holds every schema step from
 * that version up to 10. Every upgrade branch ends by starting a BetSynchronizerTask. Both
 * callbacks are triggered by the first openReadable or openWritable call that opens the file.
 */
package app.database

import app.bets.BettingDatabase
import lottery.LotteryGame
import app.sync.BetSynchronizerTask
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The version 10 passed here is compared with the stored version, and an older stored value
 * arrives in onUpgrade as oldVersion.
 */
class LoteriaDatabaseHelper(val context: Context) :
    SQLiteOpenHelper(context, "Loteria.db", null, 10) {
    /**
     * The integer argument picks which table each BettingDatabase describes; onCreate uses its own
     * creation order, not this declaration order.
     */
    val activeBetTable: BettingDatabase = BettingDatabase(context, 0)
    val infoTable: BettingDatabase = BettingDatabase(context, 2)
    val bettingTable: BettingDatabase = BettingDatabase(context, 1)

    fun openReadable(): SQLiteDatabase = readableDatabase

    fun openWritable(): SQLiteDatabase = writableDatabase

    override fun onCreate(db: SQLiteDatabase) {
        // Creation order is bettingTable, activeBetTable, infoTable; a fresh install never passes through
        // onUpgrade.
        db.execSQL(this.bettingTable.createTableSql)
        db.execSQL(this.activeBetTable.createTableSql)
        db.execSQL(this.infoTable.createTableSql)
    }

    public override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Kotlin's when does not fall through, so branches repeat steps instead of chaining:
        // oldVersion 1 runs every step, oldVersion 9 only the resync. An oldVersion outside 1 to 9
        // matches no branch and changes nothing.
        when (oldVersion) {
            1 -> {
                // Version 1 lacks both activeBetTable and infoTable, so both are created before
                // the shared steps.
                db.execSQL(this.activeBetTable.createTableSql)
                db.execSQL(infoTable.createTableSql)
                // The old results table is dropped before columns are added to bettingTable, so stale
                // rows from it never survive an upgrade.
                db.execSQL("DROP TABLE IF EXISTS loteryresult;")
                // SQLite rejects ADD COLUMN for a column that already exists, so each ALTER here
                // relies on the stored version truly lacking it; the exception would abort the
                // upgrade.
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN resultNumbers TEXT;")
                    db.execSQL(toString())
                }
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN resultNumbers2 TEXT;")
                    db.execSQL(toString())
                }
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN hits2 TEXT;")
                    db.execSQL(toString())
                }
                // The sync task gets an empty LotteryGame array and is started only after every
                // schema statement in the branch has been issued.
                BetSynchronizerTask(context, true, null).execute(*emptyArray<LotteryGame>())
            }

            2 -> {
                // Version 2 already has activeBetTable, so only infoTable is created.
                db.execSQL(infoTable.createTableSql)
                db.execSQL("DROP TABLE IF EXISTS loteryresult;")
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN resultNumbers TEXT;")
                    db.execSQL(toString())
                }
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN resultNumbers2 TEXT;")
                    db.execSQL(toString())
                }
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN hits2 TEXT;")
                    db.execSQL(toString())
                }
                BetSynchronizerTask(context, true, null).execute(*emptyArray<LotteryGame>())
            }

            // Versions 3 through 6 already have activeBetTable and infoTable, so only the drop and the
            // three columns remain.
            3, 4, 5, 6 -> {
                db.execSQL("DROP TABLE IF EXISTS loteryresult;")
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN resultNumbers TEXT;")
                    db.execSQL(toString())
                }
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN resultNumbers2 TEXT;")
                    db.execSQL(toString())
                }
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN hits2 TEXT;")
                    db.execSQL(toString())
                }
                BetSynchronizerTask(context, true, null).execute(*emptyArray<LotteryGame>())
            }

            7 -> {
                // Version 7 already has resultNumbers, so only the two later columns are added.
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN resultNumbers2 TEXT;")
                    db.execSQL(toString())
                }
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN hits2 TEXT;")
                    db.execSQL(toString())
                }
                BetSynchronizerTask(context, true, null).execute(*emptyArray<LotteryGame>())
            }

            8 -> {
                // Version 8 already has resultNumbers2, leaving only hits2.
                StringBuilder().apply {
                    append("ALTER TABLE ")
                    append(bettingTable.tableName)
                    append(" ADD COLUMN hits2 TEXT;")
                    db.execSQL(toString())
                }
                BetSynchronizerTask(context, true, null).execute(*emptyArray<LotteryGame>())
            }

            9 -> {
                // Version 9 already has the current schema; only the resync runs.
                BetSynchronizerTask(context, true, null).execute(*emptyArray<LotteryGame>())
            }
        }
    }
}
