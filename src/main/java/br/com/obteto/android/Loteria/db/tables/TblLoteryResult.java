/*
 * Keeps lottery results in a SQLite table with at most one row per game number and game type,
 * because the unique key replaces clashing rows. addResult maps a Resultado to a row and then
 * trims old rows for that type through delete, using a count taken from shared preferences. The
 * read methods turn rows back into Resultado objects through populateResultado, which reformats
 * dates from the DB format to the screen format and splits the drawn numbers. getLastResult finds
 * the highest game number first and then calls getResult. Each call opens its own connection from
 * dbManager and closes it before returning.
 */
package br.com.obteto.android.Loteria.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.obteto.android.Loteria.bean.Resultado;
import br.com.obteto.android.Loteria.common.LoteriaUtil;
import br.com.obteto.android.Loteria.common.enums.ErrorList;
import br.com.obteto.android.Loteria.common.enums.ResultSource;
import br.com.obteto.javaCommon.Util;
import br.com.obteto.javaCommon.string.Texto;

import java.util.ArrayList;
import java.util.List;

public class TblLoteryResult extends Tables {

    /**
     * Shared by the table script, every query and the delete statement, so renaming it changes the
     * table that all of them touch.
     */
    public static String TABLENAME = "loteryresult";
    /**
     * The UNIQUE(gamenumber, gametype_id) ON CONFLICT REPLACE clause makes a second save of the
     * same game and type overwrite the first. Drawn numbers are kept as one ';'-joined text and
     * valid as 0 or 1.
     */
    public String CREATE_TABLE =
            "CREATE TABLE " + this.getTableName()
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "gamenumber  INTEGER,"
                    + "gametype_id  INTEGER,"
                    + "gamedate  TEXT,"
                    + "nextdate  TEXT,"
                    + "estimation  TEXT,"
                    + "acumulated  TEXT,"
                    + "acumulatedgamediff  TEXT,"
                    + "numnextgamediff  TEXT,"
                    + "acumulatednewyear  TEXT,"
                    + "resultnumbers  TEXT,"
                    + "winners  TEXT,"
                    + "winnerslocation  TEXT,"
                    + "gamecity  TEXT,"
                    + "intervaldays  INTEGER,"
                    + "extra1  TEXT,"
                    + "valid  INTEGER,"
                    + "UNIQUE(gamenumber, gametype_id) ON CONFLICT REPLACE);";

    @Override
    protected String getTableName() {
        return TABLENAME;
    }

    /**
     * Builds a throwaway instance only to read the instance field CREATE_TABLE, so the script can
     * be had without a Context.
     */
    public static String getTableScript() {
        TblLoteryResult tb = new TblLoteryResult();
        return tb.CREATE_TABLE;
    }

    public TblLoteryResult(Context context) {
        super(context);
    }

    public TblLoteryResult() {
    }


    /**
     * Returns the row id from replace, or -1 if building the values or writing failed. The cache
     * trim below runs either way, after the connection is closed.
     */
    public long addResult(Resultado result) {
        long insertResult = -1;
        SQLiteDatabase db = null;
        try
        {
            db = dbManager.getDBWritable();
            Log.d("LoteriaBrasil", "Inserindo resultados ao banco...");
            // Creating content values
            ContentValues values = new ContentValues();
            values.put("gametype_id", result.getTypeId());
            values.put("gamenumber", result.getConcurso());
            // Dates are written with dateFormatDB, and populateResultado parses them with the same
            // format, so the two must stay in step.
            values.put("gamedate", dateFormatDB.format(result.getDataConcursoDT()));
            values.put("nextdate", dateFormatDB.format(result.getDataProximoDT()));
            values.put("estimation", result.getEstimativa());
            values.put("acumulated", result.getAcumulado());
            values.put("acumulatedgamediff", result.getAcumuladoConcursoFinalDiff());
            values.put("numnextgamediff", result.getNumProximoConcursoFinalDiff());
            values.put("acumulatednewyear", result.getAcumuladoVirada());
            // The ';' separator must match the split in populateResultado.
            values.put("resultnumbers", Texto.arrayToString(result.getNumSorteados(), ";"));
            values.put("winners", result.getWinnersText());
            values.put("winnerslocation", result.getWinnersLocationHtml());
            values.put("gamecity", result.getGameCity());
            values.put("intervaldays", result.getIntervalDays());
            values.put("extra1", result.getExtra1());
            // Stored as 1 or 0. It is read back as valid when greater than 0.
            values.put("valid", (result.isValid() ? 1 : 0));

            db.beginTransaction();
            // Under the REPLACE conflict rule, saving game 2500 of type 1 twice deletes the old
            // row and inserts a new one, so one row remains.
            insertResult = db.replace(TABLENAME, null, values);
            db.setTransactionSuccessful();
            Log.d("LoteriaBrasil", "Fim da inserção de resultados!");
        }
        catch (Exception e)
        {
            Log.e("LoteriaBrasil", "Error inserting result", e);
        }
        finally {
            // Each cleanup call is guarded on its own. If getDBWritable threw, db is null and both
            // fail quietly instead of escaping the method.
            try {db.endTransaction();} catch (Exception e) {  };
            try {db.close();} catch (Exception e) {  };
        }

        try
        {
            // The preference is stored as a string with a default of "200". A non-numeric value
            // throws here, is logged, and skips the trim without touching the insert result.
            int qtde = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("cachegameslistpref", "200"));
            delete(result.getTypeId(), qtde);
        }
        catch(Exception e)
        {
            Log.e("LoteriaBrasil", "Error preparing delete on db", e);
        }

        return insertResult;

    }

    /**
     * Reads the cursor's current row. Any failure is caught and marked ProcessError, so the caller
     * still gets a possibly half-filled Resultado rather than an exception.
     */
    private Resultado populateResultado(int gameType, Cursor cs)
    {
        Log.d("LoteriaBrasil", "Populando result...");
        Resultado result = new Resultado(gameType);
        try {
            result.setTypeId(cs.getInt(cs.getColumnIndex("gametype_id")));
            result.setConcurso(cs.getInt(cs.getColumnIndex("gamenumber")));
            // Converts the stored date from dateFormatDB to dateFormatScreen, so the object holds
            // the display form.
            result.setDataConcurso(Util.changeStringDateFormat(cs.getString(cs.getColumnIndex("gamedate")), dateFormatDB, dateFormatScreen));
            result.setDataProximo(Util.changeStringDateFormat(cs.getString(cs.getColumnIndex("nextdate")), dateFormatDB, dateFormatScreen));
            result.setEstimativa(cs.getString(cs.getColumnIndex("estimation")));
            result.setAcumulado(cs.getString(cs.getColumnIndex("acumulated")));
            result.setAcumuladoConcursoFinalDiff(cs.getString(cs.getColumnIndex("acumulatedgamediff")));
            result.setNumProximoConcursoFinalDiff(cs.getString(cs.getColumnIndex("numnextgamediff")));
            result.setAcumuladoVirada(cs.getString(cs.getColumnIndex("acumulatednewyear")));
            // Reverses the join in addResult, for example "04;15;23" becomes {"04","15","23"}.
            result.setNumSorteados(cs.getString(cs.getColumnIndex("resultnumbers")).split(";"));
            result.setWinnersText(cs.getString(cs.getColumnIndex("winners")));
            result.setWinnersLocationHtml(cs.getString(cs.getColumnIndex("winnerslocation")));
            result.setGameCity(cs.getString(cs.getColumnIndex("gamecity")));
            result.setIntervalDays(cs.getInt(cs.getColumnIndex("intervaldays")));
            result.setExtra1(cs.getString(cs.getColumnIndex("extra1")));
            result.isValid(cs.getInt(cs.getColumnIndex("valid")) > 0);
            //campos nao salvo no cache
            result.setSource(ResultSource.DB);
            // Set only after every column has been read. The catch below overrides it with
            // ProcessError.
            result.setError(ErrorList.OK);

        }
        catch(Throwable tr)
        {
            Log.e("LoteriaBrasil", "Error populating Result from DB", tr);
            result.setError(ErrorList.ProcessError);
        }
        return result;
    }

    /**
     * Takes two steps: a MAX query for the game type, then getResult for that number. It returns
     * null when an exception is thrown.
     */
    public Resultado getLastResult(int gameType) {
        Log.d("LoteriaBrasil", "Pegando ultimo resultado...");
        SQLiteDatabase db = null;
        Cursor cs = null;
        try
        {
            db = dbManager.getDBReadOnly();
            int concurso = 0;
            // SQLite's MAX yields a single row even when the type has no rows, with NULL as its
            // value.
            String sql = "Select max(gamenumber) mid from " + TABLENAME + " where gametype_id=?;";
            String[] args = {String.valueOf(gameType)};

            cs = db.rawQuery(sql, args);
            if (cs.moveToFirst())
                concurso = cs.getInt(cs.getColumnIndex("mid"));
            // Closed before getResult, which opens its own connection. The finally block calls
            // closeDb again on this path.
            closeDb(db, cs);

            // The finally block still runs after this return.
            return getResult(concurso, gameType);
        }
        catch(Exception e)
        {
            Log.e("LoteriaBrasil", "Error getting last result", e);
        }
        finally {
            closeDb(db, cs);
        }
        return null;
    }

    /**
     * Looks a row up by _id. When no row matches it returns an empty Resultado(gameType) rather
     * than null, and it returns null only on an exception.
     */
    public Resultado getResultByID(int gameType, long id) {
        Log.d("LoteriaBrasil", "Pegando resultado para ID " + id);
        SQLiteDatabase db = null;
        Cursor cs = null;
        Resultado resultado;
        try
        {
            db = dbManager.getDBReadOnly();
            String sql = "Select * from " + TABLENAME + " where _id=?;";
            String[] args = {String.valueOf(id)};

            cs = db.rawQuery(sql, args);
            resultado = new Resultado(gameType);
            if (cs != null) {
                if (cs.moveToFirst())
                    resultado = populateResultado(gameType, cs);
            }
            closeDb(db, cs);
        }
        catch(Exception e)
        {
            Log.e("LoteriaBrasil", "Error getting result by id " + id, e);
            return null;
        }
        finally {
            closeDb(db, cs);
        }
        return resultado;
    }

    /**
     * Returns null both when no row matches the game number and type and when an exception is
     * thrown.
     */
    public Resultado getResult(int concurso, int gameType) {
        Log.d("LoteriaBrasil", "Pegando resultado...");
        SQLiteDatabase db = null;
        Cursor cs = null;
        Resultado resultado;
        try
        {
            db = dbManager.getDBReadOnly();
            String sql = "Select * from " + TABLENAME + " where gamenumber=? and gametype_id=?;";
            String[] args = {String.valueOf(concurso), String.valueOf(gameType)};

            cs = db.rawQuery(sql, args);
            resultado = null;
            if (cs != null) {
                if (cs.moveToFirst()) {
                    resultado = populateResultado(gameType, cs);
                } else {
                    // Returning here still runs the finally block, which closes the cursor and the
                    // database.
                    return null;
                }
                closeDb(db, cs);
            }
        }
        catch(Exception e)
        {
            Log.e("LoteriaBrasil", "Error geting result for concurso " + concurso, e);
            return null;
        }
        finally {
            closeDb(db, cs);
        }
        return resultado;
    }

    /**
     * Loads and populates every row of the type just to count them.
     */
    public int getResultsCount(int gameType) {
        Log.d("LoteriaBrasil", "Contando resultado...");
        List<Resultado> resultList = getAllResults(gameType);
        return resultList.size();
    }

    /**
     * The query has no ORDER BY, so the list follows SQLite's row order. Rows that failed to
     * populate are still added, marked ProcessError.
     */
    public List<Resultado> getAllResults(int gameType) {
        Log.d("LoteriaBrasil", "Pegando todos os resultados...");
        List<Resultado> resultList = new ArrayList<Resultado>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLENAME + " where gametype_id=?;";
        SQLiteDatabase db=null;
        Cursor cs = null;
        try
        {
            db = dbManager.getDBReadOnly();
            String[] args = {String.valueOf(gameType)};

            cs = db.rawQuery(selectQuery, args);
            if (cs.moveToFirst()) {
                do {
                    Resultado result = populateResultado(gameType, cs);
                    resultList.add(result);
                } while (cs.moveToNext());
            }
        }
        catch(Exception e)
        {
            Log.e("LoteriaBrasil", "Error geting all results", e);
            // On a failure, returns the rows gathered before it.
            return resultList;
        }
        finally
        {
            closeDb(db, cs);
        }

        return resultList;
    }

    /**
     * Keeps the most recent qtde game numbers of the type. With a last game of 2500 and qtde 200,
     * rows below 2300 are deleted and 2300 to 2500 stay. Nothing is deleted when the reference
     * game number is 0 or less.
     */
    @Override
    public void delete(int gameType, int qtde) {
        LoteriaUtil lot = new LoteriaUtil(context, gameType, false);
        SQLiteDatabase db = null;
        try {

            db = dbManager.getDBWritable();
            // The reference is the game number of the latest result that LoteriaUtil returns from
            // the DB source.
            int lastConcurso = lot.getResult("", ResultSource.DB).getConcurso();
            Log.d("LoteriaBrasil", "Inicio do delete de resultados!");
            Log.d("LoteriaBrasil", "Delete: Ultimo concurso para referencia -> " + lastConcurso);
            if (lastConcurso > 0) {
                lastConcurso -= qtde;
                Log.d("LoteriaBrasil", "Delete: Apagando cursos menores que: " + lastConcurso);
                // Only ints are concatenated into this statement.
                String sql = "DELETE FROM " + TABLENAME + " WHERE gametype_id= " + gameType + " and gamenumber < " + lastConcurso + ";";
                db.beginTransaction();
                db.execSQL(sql);
                db.setTransactionSuccessful();
                Log.d("LoteriaBrasil", "Fim do delete de resultados!");
            } else
                Log.d("LoteriaBrasil", "Delete Cancelado!");
        }
        catch(Exception e)
        {
            Log.e("LoteriaBrasil", "Error deleting rows: " + qtde, e);
        }
        finally
        {
            // Same guarded cleanup as in addResult. It also covers the path where no transaction
            // was begun.
            try {db.endTransaction();} catch (Exception e) {  };
            try {db.close();} catch (Exception e) {  };
        }
    }


}
