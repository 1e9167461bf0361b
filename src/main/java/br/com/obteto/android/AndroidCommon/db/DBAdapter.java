/*
 * Holds one SQLite connection obtained through a DataBaseHelperAssets built from the given path
 * and name, and a shared date format. Only the open methods assign db, so one of them must run
 * before close; each returns this so calls can chain.
 */
package br.com.obteto.android.AndroidCommon.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;

public class DBAdapter {
	protected DataBaseHelperAssets dbHelper;
	protected final Context context;
	protected SQLiteDatabase db;
	protected String dateFormatString = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Built once from the string's initial value, so reassigning dateFormatString later leaves
	 * this formatter unchanged.
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat(
			dateFormatString);

	public DBAdapter(Context ctx, String DB_PATH, String DB_NAME) {
		context = ctx;
		dbHelper = new DataBaseHelperAssets(context, DB_PATH, DB_NAME);
	}

	public String getDateFormatString() {
		return dateFormatString;
	}

	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	// ---opens the database as writable---
	public DBAdapter openREADWRITE() throws SQLException {
		Log.d("AndroidCommon", "ABRINDO CONEXAO COM O BANCO - READ/WRITE!");
		db = dbHelper.getWritableDatabase();
		return this;
	}

	// ---opens the database as readable---
	public DBAdapter openREADONLY() throws SQLException {
		Log.d("AndroidCommon", "ABRINDO CONEXAO COM O BANCO - READONLY!");
		db = dbHelper.getReadableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		Log.d("AndroidCommon", "FECHANDO CONEXAO COM O BANCO!");
		db.close();
		dbHelper.close();
	}

}
