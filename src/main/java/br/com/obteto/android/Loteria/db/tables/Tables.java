/*
 * Base for table classes: a subclass names its table, and this class supplies deletes by _id and a
 * prune that keeps only the newest rows of one gametype_id. Every write takes the shared lock,
 * opens a fresh writable database, runs one statement in a transaction and, in finally, ends the
 * transaction and closes the database. Errors are logged, not thrown, and the row-count methods
 * report them as -1.
 */
package br.com.obteto.android.Loteria.db.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.obteto.android.Loteria.core.LoteriaCore;
import br.com.obteto.android.Loteria.db.LoteriaDBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class Tables {
	
	protected LoteriaDBManager dbManager;
	/**
	 * Static, so every table subclass locks on this one object and database writes through these
	 * methods run one at a time.
	 */
	protected static String lock = "dblock";
	protected Context context;
	protected SimpleDateFormat dateFormatDB = new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat dateFormatScreen = new SimpleDateFormat("dd/MM/yyyy");
 
	/**
	 * Leaves context and dbManager unset; the delete methods need the Context constructor.
	 */
	public Tables(){}
	
	public Tables(Context ctx){
		this.context = ctx;
		dbManager = new LoteriaDBManager(context);		
	}
		
	protected abstract String getTableName();
	
	/**
	 * Sums the per-id counts, each id in its own transaction and connection; ids 3 and 4 with only
	 * 4 present give 0 + 1 = 1, while a failing id adds -1.
	 */
	public int deleteByIdList(ArrayList<Integer> idList) {
		int rowCount = 0;
		for (int i = 0;i < idList.size(); i++) {
			Integer id = idList.get(i);
			rowCount += this.deleteById(id);
		}
		return rowCount;
	}
	
	public int deleteById(int id) {
		// Stays -1 if anything throws before the delete returns.
		int rowCount = -1;
		SQLiteDatabase db = null;
		try {
			synchronized (lock) {
				db = dbManager.getDBWritable();
				Log.d(LoteriaCore.SHORT_SOFTWARE_NAME, "Table: " + getTableName() + ": Deletado registro do banco...");
				String[] whereArgs = new String[] { String.valueOf(id) };
				db.beginTransaction();
				rowCount = db.delete(getTableName(), "_id=?", whereArgs);
				db.setTransactionSuccessful();
				Log.d(LoteriaCore.SHORT_SOFTWARE_NAME, "Table: " + getTableName() + ": Fim da deleção!");
			}
		} catch (Exception e) {
			Log.e(LoteriaCore.SHORT_SOFTWARE_NAME, "Table: " + getTableName() + ": Error deleting", e);
		} finally {
			// db is null if opening failed, and the empty catches absorb that; ending without
			// setTransactionSuccessful rolls the delete back.
			try { db.endTransaction(); } catch (Exception ee) {}
			try { db.close(); } catch (Exception ee) { }
		}
		return rowCount;
	}
	
	/**
	 * Deletes all given ids in one statement and one transaction, returning the affected count or
	 * -1 on error.
	 */
	public int deleteList(String[] idList) {
		int rowCount = -1;
		SQLiteDatabase db = null;
		try {
			synchronized (lock) {
				db = dbManager.getDBWritable();
				Log.d(LoteriaCore.SHORT_SOFTWARE_NAME, "Table: " + getTableName() + ": Deletado registro do banco...");
				StringBuilder strIn = new StringBuilder();
				// One placeholder per id, so three ids give "_id in (?,?,?)" with the array bound
				// as the arguments.
				for (int i = 0; i < idList.length; i++) {
					if (strIn.length() > 0) {
						strIn.append(",");
					}
					strIn.append("?");
				}
				Log.d(LoteriaCore.SHORT_SOFTWARE_NAME, "Deleting: " + strIn.toString());
				db.beginTransaction();
				rowCount = db.delete(getTableName(), "_id in (" + strIn.toString() + ")", idList);
				db.setTransactionSuccessful();
				Log.d(LoteriaCore.SHORT_SOFTWARE_NAME, "Table: " + getTableName() + ": Fim da deleção do registro!");
			}
		} catch (Exception e) {
			Log.e(LoteriaCore.SHORT_SOFTWARE_NAME, "Table: " + getTableName() + ": Error deleting", e);
		} finally {
			try { db.endTransaction(); } catch (Exception ee) {}
			try { db.close(); } catch (Exception ee) { }
		}
		return rowCount;
	}
	
	/**
	 * With lotteryId 2 and 10 to keep, the sub-select orders lottery 2's rows by _id descending,
	 * skips the first 10 and returns up to 20000 more for deletion; "newest" thus means highest
	 * _id, and the table needs a gametype_id column.
	 */
	public void delete(int lotteryId, int concourseNrToKeep) {
		SQLiteDatabase db = null;
		try {
			synchronized (lock) {
				db = dbManager.getDBWritable();
				String sql = "";
				// Keeps the newest concourseNrToKeep rows of this lottery and deletes up to 20000
				// older ones; the limit sits in a sub-select, so any SQLite build runs it.
				sql = "DELETE FROM " + getTableName() + " WHERE _id IN (SELECT _id FROM " + getTableName() + " WHERE gametype_id = ? ORDER BY _id DESC LIMIT 20000 OFFSET ?);";
				db.beginTransaction();
				// Both values are bound as arguments; no count is returned, and errors only reach
				// the log.
				db.execSQL(sql, new Object[] { lotteryId, concourseNrToKeep });
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(LoteriaCore.SHORT_SOFTWARE_NAME, "Table: " + getTableName() + ": Error deleting rows: " + concourseNrToKeep, e);
		} finally {
			try { db.endTransaction(); } catch (Exception ee) {}
			try { db.close(); } catch (Exception ee) { }
		}
	}
	
	/**
	 * Closes the cursor before the database, each in its own catch so a null or already closed one
	 * does not stop the other.
	 */
	protected void closeDb(SQLiteDatabase db, Cursor cs){
		try {
			cs.close();
		} catch (Exception e){ }
		try {
			db.close();
		} catch (Exception e) { }			
	}
}
