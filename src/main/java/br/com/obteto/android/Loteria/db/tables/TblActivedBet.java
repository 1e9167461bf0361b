/*
 * Stores and reads active bets in the ACTIVEBET SQLite table, using the dbManager, dateFormatDB
 * and closeDb inherited from Tables. Writes map an ActiveBet onto ContentValues and run inside a
 * transaction. Every reader turns cursor rows into ActiveBet objects through populateBetting. Each
 * public method opens its own database handle and closes it, through close or closeDb, before
 * returning, so calls share no open connection. Failures are logged and reported through the
 * return value: -1 for writes, null for single lookups, and a possibly partial list for list
 * queries.
 */
package br.com.obteto.android.Loteria.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.obteto.android.Loteria.bean.ActiveBet;
import br.com.obteto.javaCommon.Util;

import java.util.ArrayList;
import java.util.List;

public class TblActivedBet extends Tables {

    public static String TABLENAME = "ACTIVEBET";

    public TblActivedBet(Context contexto) {
        super(contexto);
    }

    public TblActivedBet() {

    }

    @Override
    protected String getTableName() {
        return TABLENAME;
    }

    /**
     * Builds a throwaway instance with the no-arg constructor only because CREATE_TABLE is an
     * instance field; no Context is needed to read it.
     */
    public static String getTableScript() {
        TblActivedBet tb = new TblActivedBet();
        return tb.CREATE_TABLE;

    }

    /**
     * Built during field initialization through getTableName, which returns a static value and is
     * therefore ready at that point; the enabled column is never written by this class, so every
     * row keeps its default 0.
     */
    public String CREATE_TABLE = "CREATE TABLE " + this.getTableName() + " ("
            + "_id  INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "gametype_id INTEGER NOT NULL DEFAULT '0',"
            + "bettingtype INTEGER NOT NULL DEFAULT '0',"
            + "playednumbers TEXT," + "lasthits TEXT,"
            + "lastgamenumber INTEGER NOT NULL DEFAULT '0',"
            + "enabled INTEGER NOT NULL DEFAULT '0'," + "createddate  TEXT"
            + ");";

    public long addBetting(ActiveBet actBet) {
        SQLiteDatabase database = null;
        long ret = -1;
        try {

            database = dbManager.getDBWritable();
            Log.d("LoteriaBrasil", "Inserindo novas apostas ao banco...");

            ContentValues values = new ContentValues();
            // An id of -1 marks a new bet, so _id is left out and AUTOINCREMENT assigns one; any
            // other id makes replace overwrite that row whole, so columns absent from values fall
            // back to their defaults.
            if (actBet.getId() != -1)
                values.put("_id", actBet.getId());
            values.put("gametype_id", actBet.getGameType().getId());
            values.put("lastgamenumber", actBet.getGameNumber());
            values.put("createddate", actBet.getCreatedDate() != null ? dateFormatDB
                    .format(actBet.getCreatedDate()) : null);
            values.put("bettingtype", actBet.getBettingType().getId());
            values.put("playednumbers", actBet.getPlayedNumbers());
            values.put("lasthits", actBet.getHits());


            database.beginTransaction();
            // replace returns the id of the inserted row, or -1 when SQLite reports an error,
            // which is what the caller receives.
            ret = database.replace(TABLENAME, null, values);
            database.setTransactionSuccessful();
            Log.d("LoteriaBrasil", "Fim da inserção de apostas!");
        } catch (Exception e) {
            Log.e("LoteriaBrasil", "Error inserting activedbet", e);
        } finally {
            // database is still null if getDBWritable threw, and endTransaction throws when no
            // transaction began, so both cleanup calls swallow their exceptions to let the method
            // return ret.
            try {
                database.endTransaction();
            } catch (Exception ignore) {
            }

            try {
                database.close();
            } catch (Exception ignore) {
            }
        }
        return ret;
    }

    /**
     * Update the hits
     *
     */
    public long updateHits(ActiveBet betting) {
        SQLiteDatabase database = null;
        long ret = -1;
        try {
            database = dbManager.getDBWritable();
            Log.d("LoteriaBrasil", "Atualizando ultimos acertos...");

            ContentValues values = new ContentValues();
            if (betting.getId() != -1)
                values.put("_id", betting.getId());
            // Only the game number and hits are changed; gametype_id, bettingtype, playednumbers
            // and createddate keep their stored values.
            values.put("lastgamenumber", betting.getGameNumber());
            values.put("lasthits", betting.getHits());

            // Matched by id alone: addBetting never stores enabled, so the column keeps its
            // default 0 and a test on it would match no row.
            String selection = "_id = ?";
            String[] selectionArgs = { String.valueOf(betting.getId()) };

            database.beginTransaction();
            // update returns the number of rows changed, so 0 means no row has this id and -1
            // means an exception was logged.
            ret = database.update(TABLENAME, values, selection, selectionArgs);
            database.setTransactionSuccessful();
            Log.d("LoteriaBrasil", "Fim da atualização de acertos!");
        } catch (Exception e) {
            Log.e("LoteriaBrasil", "Error updating hits", e);
        } finally {
            try {
                database.endTransaction();
            } catch (Exception ignore) {
            }
            try {
                database.close();
            } catch (Exception ignore) {
            }
        }
        return ret;
    }

    /**
     * Reads whatever row the cursor points at, so the caller must position it first; the game type
     * comes from the argument, not from the gametype_id column. Stored NULL played numbers become
     * "", and hits are left at the ActiveBet default when Util.isNull reports them empty.
     */
    private ActiveBet populateBetting(int gametype, Cursor cs) {
        ActiveBet actBet = new ActiveBet(gametype);
        actBet.setId(cs.getInt(cs.getColumnIndex("_id")));
        actBet.setGameNumber(cs.getInt(cs.getColumnIndex("lastgamenumber")));
        actBet.setCreatedDate(Util.convertStringToDate(cs.getString(cs
                .getColumnIndex("createddate")), dateFormatDB));
        actBet.setBettingType(cs.getInt(cs.getColumnIndex("bettingtype")));

        String pNumbers = cs.getString(cs.getColumnIndex("playednumbers"));
        if (Util.isNull(pNumbers))
            pNumbers = "";

        actBet.setPlayedNumbers(pNumbers);

        String hits = cs.getString(cs.getColumnIndex("lasthits"));
        if (!Util.isNull(hits)) {
            actBet.setHits(hits);
        }
        return actBet;

    }

    public ActiveBet getLastBetting(int gametype) {
        SQLiteDatabase database = null;
        Cursor cs = null;
        try {
            database = dbManager.getDBReadOnly();
            long index = 0;
            // The max aggregate returns one row even when no bet of this game type exists; mid is
            // NULL in that row.
            String selectQuery = "Select max(_id) mid from " + TABLENAME
                    + " where gametype_id=?;";
            String[] args = new String[] { String.valueOf(gametype) };
            cs = database.rawQuery(selectQuery, args);
            if (cs.moveToFirst())
                index = cs.getLong(cs.getColumnIndex("mid"));

            // The read handle is released before the nested lookup, which opens its own; closeDb
            // is called again in finally, so it runs twice on this path.
            this.closeDb(database, cs);
            // When no row has this id the nested lookup catches the failure on its empty cursor
            // and returns null, which is passed straight back.
            return this.getBettingByID(gametype, index);
        } catch (Exception e) {
            Log.e("LoteriaBrasil", "Error getting last result", e);
        } finally {
            this.closeDb(database, cs);
        }
        return null;

    }

    public ActiveBet getBettingByID(int gametype, long id) {
        SQLiteDatabase database = null;
        Cursor cs = null;
        ActiveBet actBet = null;

        try {
            database = dbManager.getDBReadOnly();
            // The filter is on _id alone; gametype only labels the returned object, so a row of
            // another game type comes back tagged with the given one.
            String selectQuery = "Select * from " + TABLENAME
                    + " where _id=?;";
            String[] args = new String[] { String.valueOf(id) };
            cs = database.rawQuery(selectQuery, args);
            // The result of moveToFirst is ignored; with no matching row populateBetting fails on
            // the empty cursor, the exception is caught below and null is returned.
            if (cs != null)
                cs.moveToFirst();

            actBet = this.populateBetting(gametype, cs);
            this.closeDb(database, cs);
        } catch (Exception e) {
            Log.e("LoteriaBrasil", "Error getting result by id " + id, e);
            return null;
        } finally {
            this.closeDb(database, cs);
        }
        return actBet;

    }

    public ActiveBet getBetting(int concurso, int gametype) {
        SQLiteDatabase database = null;
        Cursor cs = null;
        ActiveBet actBet = null;

        try {
            database = dbManager.getDBReadOnly();
            // If several bets share this game number and type, only the first row SQLite returns
            // is used.
            String selectQuery = "Select * from " + TABLENAME
                    + " where lastgamenumber=? and gametype_id=?;";
            String[] args = new String[] { String.valueOf(concurso),
                    String.valueOf(gametype) };
            cs = database.rawQuery(selectQuery, args);
            if (cs != null)
                cs.moveToFirst();

            actBet = this.populateBetting(gametype, cs);
            this.closeDb(database, cs);
        } catch (Exception e) {
            Log.e("LoteriaBrasil", "Error geting betting for concurso "
                    + concurso, e);
            return null;
        } finally {
            this.closeDb(database, cs);
        }
        return actBet;

    }

    public List<ActiveBet> getAllBettings(int gametype) {
        List<ActiveBet> bettingList = new ArrayList<ActiveBet>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLENAME
                + " where gametype_id=? order by lastgamenumber desc;";
        Cursor cs = null;
        SQLiteDatabase database = null;
        try {
            database = dbManager.getDBReadOnly();
            String[] args = new String[] { String.valueOf(gametype) };
            cs = database.rawQuery(selectQuery, args);
            // looping through all rows and adding to list
            if (cs.moveToFirst()) {
                do {
                    ActiveBet actBet = this.populateBetting(gametype, cs);

                    bettingList.add(actBet);

                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            // An error part way through the loop still returns the bets read so far; the list is
            // never null.
            Log.e("LoteriaBrasil", "Error geting all betting", e);
        } finally {
            this.closeDb(database, cs);
        }
        // return bettingList
        return bettingList;
    }

    /**
     * Retrieve the bets of the game type that have no hits yet,
     * or all of them when updateAll is set
     */
    public List<ActiveBet> getBettingsHits(int gametype, boolean updateAll) {
        List<ActiveBet> bettingList = new ArrayList<ActiveBet>();
        String selectQuery = "SELECT  * FROM " + TABLENAME
                + " where gametype_id=? ";
        String[] args = null;

        // Without updateAll only bets whose lasthits is NULL or the empty string match, the ""
        // being bound as the second argument. Neither branch has an ORDER BY, so row order is left
        // to SQLite.
        if (!updateAll) {
            selectQuery += " and (lasthits is null or lasthits = ?);";
            args = new String[] { String.valueOf(gametype), "" };
        } else {
            selectQuery += ";";
            args = new String[] { String.valueOf(gametype) };
        }

        Cursor cs = null;
        SQLiteDatabase database = null;
        try {
            database = dbManager.getDBReadOnly();
            cs = database.rawQuery(selectQuery, args);
            // looping through all rows and adding to list
            if (cs.moveToFirst()) {
                do {
                    ActiveBet actBet = this.populateBetting(gametype, cs);

                    bettingList.add(actBet);

                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            Log.e("LoteriaBrasil", "Error geting betting without hits", e);
        } finally {
            this.closeDb(database, cs);
        }
        // return bettingList
        return bettingList;
    }

}
