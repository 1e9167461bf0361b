/*
 * Opens an SQLite file at a caller-given directory and file name directly through SQLiteDatabase,
 * and remembers the last handle opened. onCreate and onUpgrade do nothing, so the helper neither
 * builds nor migrates a schema. close shuts the remembered handle before the base helper.
 */
package br.com.obteto.android.AndroidCommon.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept per instance, so each helper opens its own path and name.
	 */
	private String DB_PATH;
	private String DB_NAME = "mybd";
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	public DataBaseHelper(Context context, String DB_PATH, String DB_NAME,
			int version) {
		super(context, DB_NAME, null, version);
		this.DB_NAME = DB_NAME;
		this.DB_PATH = DB_PATH;
		Log.d("AndroidCommon", "DB_PATH = " + DB_PATH);
		Log.d("AndroidCommon", "DB_NAME = " + DB_NAME);
		this.myContext = context;
	}

	public SQLiteDatabase openDataBase_Read() throws SQLException {
		Log.d("AndroidCommon", "Abrindo banco como READONLY!");
		// DB_PATH and DB_NAME are joined with no separator, so DB_PATH must end with one: "dir/"
		// plus "mybd" gives "dir/mybd", but "dir" gives "dirmybd".
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
		return myDataBase;

	}

	public SQLiteDatabase openDataBase_ReadWrite() throws SQLException {
		Log.d("AndroidCommon", "Abrindo banco como READWRITE!");
		// Each open replaces myDataBase without closing the previous handle, so getDataBase and
		// close reach only the latest one.
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		return myDataBase;

	}

	public SQLiteDatabase getDataBase() {
		return myDataBase;
	}

	@Override
	public synchronized void close() {

		Log.d("AndroidCommon", "Fechando conex\ufffdo com Banco!");
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
