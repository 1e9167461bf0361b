/*
 * Opens the app's SQLite database through a private SQLiteOpenHelper. The helper creates all three
 * tables on first open and adds the active-bet table when upgrading from schema 1. Each getter
 * builds a fresh helper and replaces mDbHelper, so the caller owns the returned database and must
 * close it.
 */
package br.com.obteto.android.Loteria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.obteto.android.Loteria.db.tables.TblActivedBet;
import br.com.obteto.android.Loteria.db.tables.TblBetting;
import br.com.obteto.android.Loteria.db.tables.TblLoteryResult;

public class LoteriaDBManager {

	/**
	 * This name, not LoteriaCore.DB_NAME, is the file the helper opens.
	 */
	public static final String DB_NAME = "Loteria.db";
	/**
	 * Raising this makes the helper call onUpgrade once on existing installs with their stored
	 * version as oldVersion.
	 */
	public static final int SCHEMA_VERSION = 2;

	private DbHelper mDbHelper;
	private Context mContext;

	public LoteriaDBManager(Context context) {
		mContext = context;
	}

	public SQLiteDatabase getDBReadOnly() {
		mDbHelper = new DbHelper(mContext); 
		return mDbHelper.getReadableDatabase();
	}
	
	public SQLiteDatabase getDBWritable() {
		mDbHelper = new DbHelper(mContext); 
		return mDbHelper.getWritableDatabase();
	}

	private final class DbHelper extends SQLiteOpenHelper {
		public DbHelper(final Context context) {
			super(context, DB_NAME, null, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) 
		{
			db.execSQL(TblLoteryResult.getTableScript());
			db.execSQL(TblBetting.getTableScript());
			db.execSQL(TblActivedBet.getTableScript());
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) 
		{
			// Schema version 2 added the active bet table
			switch(oldVersion) 
			{
			// There is no break, so a version-1 database runs this step and would also fall into
			// any later case added beneath it.
			case 1:
				db.execSQL(TblActivedBet.getTableScript());
			}
		}
	}
}
