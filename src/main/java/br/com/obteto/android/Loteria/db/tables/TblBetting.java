/*
 * Stores, reads and deletes placed bets in the betting SQLite table, using the dbManager,
 * dateFormatDB, lock and closeDb inherited from Tables. Every statement that writes (insert, hits
 * update and the three delete paths) runs while holding lock, on a writable handle, inside a
 * transaction that is ended and whose handle is closed in finally. Readers take no lock; they map
 * cursor rows to Betting objects through populateBetting. Failures are logged and reported through
 * return values (-1, null or a partial list) rather than thrown, while delete(int, int) returns
 * nothing.
 */
package br.com.obteto.android.Loteria.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.obteto.android.Loteria.bean.Betting;
import br.com.obteto.javaCommon.Util;

import java.util.ArrayList;
import java.util.List;

public class TblBetting extends Tables {

	public static String TABLENAME = "betting";

	public TblBetting(Context contexto) {
		super(contexto);
	}

	public TblBetting() {

	}

	@Override
	protected String getTableName() {
		return TABLENAME;
	}

	public static String getTableScript() {
		TblBetting tb = new TblBetting();
		return tb.CREATE_TABLE;

	}

	/**
	 * gamedate and createddate are TEXT written with dateFormatDB and parsed back with the same
	 * format in populateBetting, so both sides must keep using one format.
	 */
	public String CREATE_TABLE = "CREATE TABLE " + this.getTableName() + " ("
			+ "_id  INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "gametype_id INTEGER NOT NULL DEFAULT '0',"
			+ "gamenumber  INTEGER NOT NULL DEFAULT '0'," + "gamedate  TEXT,"
			+ "bettingtype INTEGER NOT NULL DEFAULT '0',"
			+ "playednumbers TEXT," + "hits TEXT," + "createddate  TEXT" + ");";

	public long addBetting(Betting betting) {
		SQLiteDatabase database = null;
		long ret = -1;
		try {
			// Holding lock keeps writes made through this class from overlapping each other;
			// readers do not take it.
			synchronized (lock) {
				database = dbManager.getDBWritable();
				Log.d("LoteriaBrasil", "Inserindo novas apostas ao banco...");

				ContentValues values = new ContentValues();
				// An id of -1 marks a new bet and lets AUTOINCREMENT assign _id; any other id
				// makes replace overwrite that row whole.
				if (betting.getId() != -1)
					values.put("_id", betting.getId());
				values.put("gametype_id", betting.getGameType().getId());
				values.put("gamenumber", betting.getGameNumber());
				// A missing date is stored as NULL rather than formatted; populateBetting hands
				// that NULL to Util.convertStringToDate on the way back.
				values.put("createddate", betting.getCreatedDate() == null ? null
						: dateFormatDB.format(betting.getCreatedDate()));
				values.put("gamedate",
						betting.getGameDate() != null ? dateFormatDB
								.format(betting.getGameDate()) : null);
				values.put("bettingtype", betting.getBettingType().getId());
				values.put("playednumbers", betting.getPlayedNumbers());
				values.put("hits", betting.getHits());

				database.beginTransaction();
				ret = database.replace(TABLENAME, null, values);
				database.setTransactionSuccessful();
				Log.d("LoteriaBrasil", "Fim da inserção de apostas!");
			}
		} catch (Exception e) {
			Log.e("LoteriaBrasil", "Error inserting betting", e);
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
	 * Update the hits
	 * 
	 */
	public long updateHits(Betting betting) {
		SQLiteDatabase database = null;
		long ret = -1;
		try {
			synchronized (lock) {
				database = dbManager.getDBWritable();
				Log.d("LoteriaBrasil", "Atualizando acertos...");

				ContentValues values = new ContentValues();
				if (betting.getId() != -1)
					values.put("_id", betting.getId());
				values.put("gamenumber", betting.getGameNumber());
				values.put("hits", betting.getHits());

				database.beginTransaction();
				// The id is placed in the where clause as a number, for example "_id = 42"; update
				// returns how many rows changed, 0 when the id is unknown.
				ret = database.update(TABLENAME, values, "_id = " + betting.getId(),
						null);
				database.setTransactionSuccessful();
				Log.d("LoteriaBrasil", "Fim da atualização de acertos!");
			}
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
	 * Expects a cursor already positioned on a row; hits stays at the Betting default when
	 * Util.isNull reports it empty, and NULL played numbers become "".
	 */
	private Betting populateBetting(int gametype, Cursor cs) {
		Betting betting = new Betting(gametype);
		betting.setId(cs.getInt(cs.getColumnIndex("_id")));
		betting.setGameNumber(cs.getInt(cs.getColumnIndex("gamenumber")));
		betting.setGameDate(Util.convertStringToDate(
				cs.getString(cs.getColumnIndex("gamedate")), dateFormatDB));

		betting.setCreatedDate(Util.convertStringToDate(
				cs.getString(cs.getColumnIndex("createddate")), dateFormatDB));
		betting.setBettingType(cs.getInt(cs.getColumnIndex("bettingtype")));

		String pNumbers = cs.getString(cs.getColumnIndex("playednumbers"));
		if (Util.isNull(pNumbers))
			pNumbers = "";

		betting.setPlayedNumbers(pNumbers);

		String hits = cs.getString(cs.getColumnIndex("hits"));
		if (!Util.isNull(hits)) {
			betting.setHits(hits);
		}
		return betting;

	}

	public Betting getLastBetting(int gametype) {
		SQLiteDatabase database = null;
		Cursor cs = null;
		try {
			database = dbManager.getDBReadOnly();
			long index = 0;
			String selectQuery = "Select max(_id) mid from " + TABLENAME
					+ " where gametype_id=?;";
			String[] args = new String[] { String.valueOf(gametype) };
			cs = database.rawQuery(selectQuery, args);
			// The aggregate yields one row even when the game type has no bets, with mid NULL in
			// it.
			if (cs.moveToFirst())
				index = cs.getLong(cs.getColumnIndex("mid"));

			// The cursor is closed here and handed to closeDb both here and in finally before the
			// nested lookup opens its own handle.
			cs.close();
			this.closeDb(database, cs);
			// Returns null when no row has the chosen id, because getBettingByID catches the
			// failure on its empty cursor.
			return this.getBettingByID(gametype, index);
		} catch (Exception e) {
			Log.e("LoteriaBrasil", "Error getting last result", e);
		} finally {
			this.closeDb(database, cs);
		}
		return null;

	}

	public Betting getBettingByID(int gametype, long id) {
		SQLiteDatabase database = null;
		Cursor cs = null;
		Betting betting = null;

		try {
			database = dbManager.getDBReadOnly();
			String selectQuery = "Select * from " + TABLENAME
					+ " where _id=?;";
			String[] args = new String[] { String.valueOf(id) };
			cs = database.rawQuery(selectQuery, args);
			// With no matching row moveToFirst leaves the cursor before any row, populateBetting
			// throws, and the catch returns null.
			if (cs != null)
				cs.moveToFirst();

			betting = this.populateBetting(gametype, cs);
			cs.close();
			this.closeDb(database, cs);
		} catch (Exception e) {
			Log.e("LoteriaBrasil", "Error getting result by id " + id, e);
			return null;
		} finally {
			this.closeDb(database, cs);
		}
		return betting;

	}

	public Betting getBetting(int concurso, int gametype) {
		SQLiteDatabase database = null;
		Cursor cs = null;
		Betting betting = null;

		try {
			database = dbManager.getDBReadOnly();
			String selectQuery = "Select * from " + TABLENAME
					+ " where gamenumber=? and gametype_id=?;";
			String[] args = new String[] { String.valueOf(concurso),
					String.valueOf(gametype) };
			cs = database.rawQuery(selectQuery, args);
			if (cs != null)
				cs.moveToFirst();

			betting = this.populateBetting(gametype, cs);
			this.closeDb(database, cs);
		} catch (Exception e) {
			Log.e("LoteriaBrasil", "Error geting betting for concurso "
					+ concurso, e);
			return null;
		} finally {
			this.closeDb(database, cs);
		}
		return betting;

	}

	public List<Betting> getAllBettings(int gametype) {
		List<Betting> bettingList = new ArrayList<Betting>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLENAME
				+ " where gametype_id=? order by gamenumber desc;";
		Cursor cs = null;
		SQLiteDatabase database = null;
		try {
			database = dbManager.getDBReadOnly();
			String[] args = new String[] { String.valueOf(gametype) };
			cs = database.rawQuery(selectQuery, args);
			// looping through all rows and adding to list
			if (cs.moveToFirst()) {
				do {
					Betting betting = this.populateBetting(gametype, cs);

					bettingList.add(betting);

				} while (cs.moveToNext());
			}
		} catch (Exception e) {
			// Rows read before an error are still returned; the list is never null.
			Log.e("LoteriaBrasil", "Error geting all betting", e);
		} finally {
			this.closeDb(database, cs);
		}
		// return list
		return bettingList;
	}

	/**
	 * Retrieve the bets of the game type that have no hits yet,
	 * or all of them when updateAll is set
	 */
	public List<Betting> getBettingsHits(int gametype, boolean updateAll) {
		List<Betting> bettingList = new ArrayList<Betting>();
		String selectQuery = "SELECT  * FROM " + TABLENAME
				+ " where gametype_id=? ";
		String[] args = null;

		// Without updateAll only bets whose hits is NULL or "" match, the empty string bound as
		// the second argument.
		if (!updateAll) {
			selectQuery += " and (hits is null or hits = ?) ";
			args = new String[] { String.valueOf(gametype), "" };
		} else {
			args = new String[] { String.valueOf(gametype) };

		}
		// Appended after the optional hits test so both branches come back newest game number
		// first.
		selectQuery += " order by gamenumber desc;";
		Cursor cs = null;
		SQLiteDatabase database = null;
		try {
			database = dbManager.getDBReadOnly();
			cs = database.rawQuery(selectQuery, args);
			// looping through all rows and adding to list
			if (cs.moveToFirst()) {
				do {
					Betting betting = this.populateBetting(gametype, cs);

					bettingList.add(betting);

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
	
	/**
	 * Each id is deleted by its own deleteById call, with its own handle and transaction, so
	 * earlier deletes stay even if a later one fails. A failed delete adds -1 to the total: ids
	 * [3, 4] where 3 is removed and 4 fails sum to 1 + (-1) = 0.
	 */
	@Override
	public int deleteByIdList(ArrayList<Integer> betList) {
		int count = 0;
		for (int i = 0; i < betList.size(); i++) {
			int betid = betList.get(i);
			count += deleteById(betid);
		}
		return count;
	}
	
	/**
	 * Returns the number of rows removed, 1 for an existing id and 0 otherwise, or -1 when an
	 * exception was logged.
	 */
	@Override
	public int deleteById(int id) {
		SQLiteDatabase database = null;
		int deletedBetting = -1;
		try {
			synchronized (lock) {
				database = dbManager.getDBWritable();

				Log.d("LoteriaBrasil", "Deletado aposta do banco...");
				String value[] = new String[1];
				value[0] = String.valueOf(id);

				database.beginTransaction();
				deletedBetting = database.delete(TABLENAME, "_id=?", value);
				database.setTransactionSuccessful();
				Log.d("LoteriaBrasil", "Fim da deleção da aposta!");
			}
		} catch (Exception e) {
			Log.e("LoteriaBrasil", "Error deleting betting", e);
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
		return deletedBetting;
	}
	
	
	/**
	 * Delete the bets whose ids are in the given list
	 */
	public int deleteBettingList(String[] betList) {
		SQLiteDatabase database = null;
		int deletedBetting = -1;
		try {
			synchronized (lock) {
				database = dbManager.getDBWritable();
				Log.d("LoteriaBrasil", "Deletado aposta do banco...");
				
				// One placeholder per id, joined by commas: three ids give "?,?,?", and betList
				// itself supplies the bound values in the same order.
				StringBuilder strIn = new StringBuilder("");
				for (int i=0; i< betList.length; i++) {
					if(strIn.length() > 0) 
						strIn.append(",");
					strIn.append("?");
				}
				Log.d("LoteriaBrasil", "Deleting: "+strIn.toString());
				database.beginTransaction();
				// delete returns how many rows matched the IN list.
				deletedBetting = database.delete(TABLENAME, "_id in (" + strIn.toString() + ")", betList);
				database.setTransactionSuccessful();
				Log.d("LoteriaBrasil", "Fim da deleção da aposta!");
			}
		} catch (Exception e) {
			Log.e("LoteriaBrasil", "Error deleting betting", e);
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
		return deletedBetting;
	}
	
	
	
	
	/**
	 * The OFFSET skips the qtde newest bets of the game type: with 120 such bets and qtde 50, the
	 * sub-select yields the 70 oldest and they are removed. Bets with equal game numbers are
	 * ranked by higher _id first, and qtde 0 removes up to the limit of that type.
	 */
	@Override
	public void delete(int gameType, int qtde) {
		SQLiteDatabase database = null;
		try {
			synchronized (lock) {
				database = dbManager.getDBWritable();
				
				// Keeps the qtde newest bets of this game type, by game number, and removes at most
				// 20000 older ones per call; the limit sits in a sub-select, so any SQLite build
				// runs it.
				String deleteBetting = "DELETE FROM " + TABLENAME + " WHERE _id IN (SELECT _id FROM " + TABLENAME
						+ " WHERE gametype_id = ? ORDER BY gamenumber DESC, _id DESC LIMIT 20000 OFFSET ?);";

				database.beginTransaction();
				// Arguments bind in order, game type to the first ? and qtde to the OFFSET.
				database.execSQL(deleteBetting, new Object[] { gameType, qtde });
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e("LoteriaBrasil", "Error deleting rows: " + qtde, e);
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
	}

	
}
