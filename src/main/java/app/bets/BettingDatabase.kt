/*
 * Reads, counts, updates and deletes lottery bet rows in an SQLite table chosen by game type,
 * turning each row into a BetRecord through cursorToBetting. The constructor passes the table name
 * from getTableName to CursorHelper and keeps the matching CREATE TABLE text from getCreateTable,
 * so both mappings must agree. Every database method locks on the same "TblBetting" string
 * literal, which the JVM interns, so these calls run one at a time across all instances. Each call
 * opens its own connection from provider and closes it in a finally block.
 */
package app.bets

import app.catalog.LotteryHelper
import app.services.AppLog
import dates.DateParser
import lottery.LotteryGame
import model.BetRecord
import storage.CursorHelper
import strings.StringUtils
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import java.util.ArrayList
import java.util.Date

class BettingDatabase(context: Context, gameType: Int) : CursorHelper(context, getTableName(gameType)) {
    /**
     * Schema text for the table this instance uses, fixed at construction from the same gameType
     * that chose the table name.
     */
    val createTableSql: String

    init {
        createTableSql = getCreateTable(gameType)
    }

    /**
     * Deletes rows whose _id is in betList, in batches of at most 50 so each DELETE binds a
     * bounded number of placeholders, and returns the sum of the per-batch results. For 120 ids
     * the batches are [0,50), [50,100) and [100,120). An empty array skips the loop and returns 0.
     */
    fun deleteBets(betList: Array<String>): Int {
        var count = 0
        AppLog.logDebug("Deletado apostas do banco. Lista de " + betList.size)
        val batchSize = 50
        var i = 0
        while (i < betList.size) {
            var end = i + batchSize
            // Clamps the last batch to the array end. When the size is an exact multiple of 50,
            // end already equals the size and stays the same.
            if (end >= betList.size) {
                end = betList.size
            }
            AppLog.logDebug("Apagando. Inicio[$i] Final[$end] Total[" + betList.size + "]")
            if (i < 0) {
                i = 0
            }
            val range = i until end
            val batchIds = betList.sliceArray(range)
            var result = -1
            if (batchIds.isNotEmpty()) {
                // Each batch opens, runs and closes its own connection, so an exception in one
                // batch is logged and the loop goes on with the next.
                synchronized("TblBetting") {
                    var db: SQLiteDatabase? = null
                    try {
                        db = provider.openWritable()
                        AppLog.logDebug("Deletado aposta do banco...")
                        val placeholders = StringBuilder("")
                        // Builds one ? per id, so three ids give "?,?,?" and the ids are bound as
                        // arguments rather than written into the SQL.
                        for (j in batchIds.indices) {
                            if (placeholders.length > 0) placeholders.append(",")
                            placeholders.append("?")
                        }
                        val placeholderList = placeholders.toString()
                        AppLog.logDebug("Deleting: $placeholderList")
                        db.beginTransaction()
                        result = db.delete(tableName, "_id in ($placeholderList)", batchIds)
                        // If this is not called before the transaction ends, SQLite rolls the
                        // delete back.
                        db.setTransactionSuccessful()
                        AppLog.logDebug("Fim da deleção da aposta!")
                    } catch (e: Exception) {
                        AppLog.logException(Exception("Error deleting betting", e))
                    } finally {
                        closeDatabase(db)
                    }
                    count += result
                }
            }
            i = end
        }
        return count
    }

    /**
     * Returns every bet for the game type, newest contest first. An unknown game type gives an
     * empty list. A query error gives the rows read before the failure. It never returns null.
     */
    fun getAllBets(gameType: Int): ArrayList<BetRecord> {
        val list = ArrayList<BetRecord>()
        synchronized("TblBetting") {
            val mGameProp = LotteryHelper.getGameById(gameType)
            if (mGameProp == null) {
                AppLog.logException(Exception("Error getAllBettings. gameProp is null. gamePropId=$gameType"))
                return list
            }
            // Rows store the game's codigo.id rather than the gameType argument, so the filter
            // binds that id.
            val gameTypeId = mGameProp.codigo.id
            val query = "SELECT  * FROM $tableName where gametype_id=? order by gamenumber desc;"
            var cursor: Cursor? = null
            var db: SQLiteDatabase? = null
            try {
                db = provider.openReadable()
                cursor = db.rawQuery(query, arrayOf(gameTypeId.toString()))
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val bet = cursorToBetting(mGameProp, cursor)
                        list.add(bet)
                    }
                }
            } catch (e: Exception) {
                AppLog.logException(Exception("Error geting all betting", e))
            } finally {
                closeDatabase(db, cursor)
            }
        }
        return list
    }

    /**
     * Returns the bets for one contest number of the game, with three outcomes a caller must tell
     * apart. An unknown game type or no matching rows gives an empty list, success gives a filled
     * list, and an exception during the query gives null.
     */
    fun getBetsByContest(gameType: Int, contest: Int): ArrayList<BetRecord>? {
        val list = ArrayList<BetRecord>()
        var resultList: ArrayList<BetRecord>? = list
        synchronized("TblBetting") {
            val mGameProp = LotteryHelper.getGameById(gameType)
            if (mGameProp == null) {
                AppLog.logException(Exception("Error getBettingsByContest. gameProp is null. gamePropId=$gameType"))
                return list
            }
            val gameTypeId = mGameProp.codigo.id
            var cursor: Cursor? = null
            val query = "Select * from $tableName where gamenumber=? and gametype_id=?;"
            val args = arrayOf(contest.toString(), gameTypeId.toString())
            var db: SQLiteDatabase? = null
            try {
                db = provider.openReadable()
                cursor = db.rawQuery(query, args)
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val bet = cursorToBetting(mGameProp, cursor)
                        list.add(bet)
                    }
                }
            } catch (e: Exception) {
                // Flags the failure so the finally block returns null, after the connection and
                // cursor are closed.
                resultList = null
                AppLog.logException(Exception("Error geting betting for contest $contest", e))
            } finally {
                closeDatabase(db, cursor)
                if (resultList == null) {
                    return null
                }
            }
        }
        return list
    }

    /**
     * Counts unchecked bets for the game, meaning rows whose hits is NULL or an empty string,
     * optionally only up to a contest. It returns -1 when the game is unknown or the query fails.
     * With contest 1500 the args are [id, "", "1500"]. A null, zero or negative contest drops the
     * gamenumber filter.
     */
    fun getPendingBetTotal(gameType: Int, contest: Long?): Long {
        val mGameProp = LotteryHelper.getGameById(gameType)
        if (mGameProp == null) {
            AppLog.logException(Exception("Error getPendingBetTotal. gameProp is null. gamePropId=$gameType"))
            return -1L
        }
        val gameTypeId = mGameProp.codigo.id
        var query = "SELECT  COUNT(*) FROM $tableName where gametype_id=? and (hits is null or hits = ?)"
        val args: Array<String>
        if (contest != null && contest > 0) {
            query = "$query and gamenumber <= ? "
            args = arrayOf(gameTypeId.toString(), "", contest.toString())
        } else {
            args = arrayOf(gameTypeId.toString(), "")
        }
        // Stays -1 if longForQuery throws, which is how a failed count reaches the caller.
        var count = -1L
        synchronized("TblBetting") {
            var db: SQLiteDatabase? = null
            try {
                db = provider.openReadable()
                count = DatabaseUtils.longForQuery(db, query, args)
            } catch (e: Exception) {
                AppLog.logException(Exception("Error geting betting without hits", e))
            } finally {
                closeDatabase(db)
            }
        }
        return count
    }

    /**
     * Loads the unchecked bets (hits NULL or empty) for the game up to and including contest,
     * newest first. These are the rows whose hits updateHits can later write back. Errors are
     * logged, and the rows read so far are returned.
     */
    fun getUncheckedBetsHits(gameType: Int, contest: Long): ArrayList<BetRecord> {
        val list = ArrayList<BetRecord>()
        synchronized("TblBetting") {
            val mGameProp = LotteryHelper.getGameById(gameType)
            if (mGameProp == null) {
                AppLog.logException(Exception("Error getUncheckedBettingsHits. gameProp is null. gamePropId=$gameType"))
                return list
            }
            val args = arrayOfNulls<String>(3)
            val gameTypeId = mGameProp.codigo.id
            var query = "SELECT  * FROM $tableName where gametype_id=? and gamenumber <= ? and (hits is null or hits = ?) "
            args[0] = gameTypeId.toString()
            args[1] = contest.toString()
            args[2] = ""
            query = "$query order by gamenumber desc;"
            var cursor: Cursor? = null
            var db: SQLiteDatabase? = null
            try {
                db = provider.openReadable()
                cursor = db.rawQuery(query, args)
                // moveToFirst returns false when there are no rows, which leaves the list empty.
                // Otherwise the do-while reads the first row before it advances.
                if (cursor!!.moveToFirst()) {
                    do {
                        val bet = cursorToBetting(mGameProp, cursor)
                        list.add(bet)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                AppLog.logException(Exception("Error geting betting without hits", e))
            } finally {
                closeDatabase(db, cursor)
            }
        }
        return list
    }

    /**
     * Maps the current cursor row to a BetRecord without moving the cursor. getColumnIndexOrThrow
     * throws if a column is missing. Every caller here runs this inside its try block, so that
     * error is logged there.
     */
    fun cursorToBetting(gameProp: LotteryGame, cursor: Cursor): BetRecord {
        val bet = BetRecord(gameProp)
        bet.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        bet.gameNumber = cursor.getInt(cursor.getColumnIndexOrThrow("gamenumber"))
        val dtGame = cursor.getString(cursor.getColumnIndexOrThrow("gamedate"))
        // A date that fails to parse with dateFormat becomes null, so one bad date does not stop
        // the row from loading.
        val mDate: Date? = if (dtGame != null) {
            try {
                DateParser.parse(dtGame, dateFormat)
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        }
        bet.gameDate = mDate
        val dtCreated = cursor.getString(cursor.getColumnIndexOrThrow("createddate"))
        var created: Date? = null
        if (dtCreated != null) {
            try {
                created = DateParser.parse(dtCreated, dateFormat)
            } catch (e: Throwable) {
            }
        }
        bet.createdDate = created
        bet.setBettingType(cursor.getInt(cursor.getColumnIndexOrThrow("bettingtype")))
        bet.resultNumbers = cursor.getString(cursor.getColumnIndexOrThrow("resultNumbers"))
        bet.resultNumbers2 = cursor.getString(cursor.getColumnIndexOrThrow("resultNumbers2"))
        val playedNumber = cursor.getString(cursor.getColumnIndexOrThrow("playednumbers"))
        // Blank played numbers are normalized to an empty string.
        bet.playedNumbers = if (StringUtils.isBlank(playedNumber)) "" else playedNumber
        var hits = cursor.getString(cursor.getColumnIndexOrThrow("hits"))
        // Blank hits, and blank hits2 below, are not assigned, so those fields keep whatever value
        // BetRecord's constructor gave them.
        if (!StringUtils.isBlank(hits)) {
            bet.hits = hits
        }
        hits = cursor.getString(cursor.getColumnIndexOrThrow("hits2"))
        if (!StringUtils.isBlank(hits)) {
            bet.hits2 = hits
        }
        return bet
    }

    /**
     * Writes the computed hits and result numbers for one bet back to its row, matched on _id.
     * Failures are logged, not thrown, so the caller gets no signal on whether the row changed.
     */
    fun updateHits(bet: BetRecord) {
        synchronized("TblBetting") {
            var db: SQLiteDatabase? = null
            try {
                db = provider.openWritable()
                AppLog.logDebug("Atualizando acertos...")
                val values = ContentValues()
                // _id goes into the values only when the bet's id is not -1.
                if (bet.id != -1) {
                    values.put("_id", bet.id)
                }
                values.put("gamenumber", bet.gameNumber)
                values.put("hits", bet.hits)
                values.put("hits2", bet.hits2)
                values.put("resultNumbers", bet.resultNumbers)
                values.put("resultNumbers2", bet.resultNumbers2)
                db.beginTransaction()
                db.update(tableName, values, "_id = " + bet.id, null)
                db.setTransactionSuccessful()
                AppLog.logDebug("Fim da atualização de acertos!")
            } catch (e: Exception) {
                AppLog.logException(Exception("Error updating hits", e))
            } finally {
                closeDatabase(db)
            }
        }
    }

    companion object {

        private fun getTableName(gameType: Int): String {

            // 1 and 2 select their own tables; every other game type shares "ACTIVEBET".
            return when (gameType) {
                1 -> "betting"
                2 -> "tblInfo"
                else -> "ACTIVEBET"
            }
        }

        /**
         * Must use the same game type mapping as getTableName so the schema matches the
         * table it is created for.
         */
        private fun getCreateTable(gameType: Int): String {
            // Only the type 1 schema has the gamenumber, gamedate, hits, hits2 and resultNumbers
            // columns that cursorToBetting reads.
            var create = ""
            when (gameType) {
                1 -> create = "CREATE TABLE " + "betting" +
                        " (" + "_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "gametype_id INTEGER NOT NULL DEFAULT '0'," +
                        "gamenumber  INTEGER NOT NULL DEFAULT '0'," +
                        "gamedate  TEXT," +
                        "bettingtype INTEGER NOT NULL DEFAULT '0'," +
                        "playednumbers TEXT," +
                        "hits TEXT," +
                        "hits2 TEXT," +
                        "resultNumbers TEXT," +
                        "resultNumbers2 TEXT," +
                        "createddate  TEXT);"
                // In SQLite, UNIQUE with ON CONFLICT REPLACE makes an insert with an existing
                // devicecustomkey delete the old row and keep the new one.
                2 -> create = "CREATE TABLE " + "tblInfo" +
                        " (" + "_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "devicesrvid INTEGER NULL,androiddevicekey TEXT NULL,devicecustomkey TEXT NOT NULL," +
                        "useremail TEXT,changes TEXT,versionid INTEGER,message TEXT,userid TEXT," +
                        "dtcad  TEXT,needupdate INTEGER," +
                        "UNIQUE(devicecustomkey) ON CONFLICT REPLACE);"
                else -> create = "CREATE TABLE " + "ACTIVEBET" +
                        " (" + "_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "gametype_id INTEGER NOT NULL DEFAULT '0'," +
                        "bettingtype INTEGER NOT NULL DEFAULT '0'," +
                        "playednumbers TEXT," +
                        "lasthits TEXT," +
                        "lastgamenumber INTEGER NOT NULL DEFAULT '0'," +
                        "enabled INTEGER NOT NULL DEFAULT '0'," +
                        "createddate  TEXT);"
            }
            return create
        }
    }
}
