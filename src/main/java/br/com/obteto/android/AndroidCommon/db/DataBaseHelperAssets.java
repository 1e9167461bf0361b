package br.com.obteto.android.AndroidCommon.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelperAssets extends SQLiteOpenHelper {

	/**
	 * Kept per instance, so each helper checks, copies and opens its own database file.
	 */
	private String DB_PATH;
	private String DB_NAME = "mybd";
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	public DataBaseHelperAssets(Context context, String DB_PATH, String DB_NAME) {
		// The schema version is fixed at 1, so onUpgrade is never triggered by a version change
		// here.
		super(context, DB_NAME, null, 1);
		this.DB_NAME = DB_NAME;
		this.DB_PATH = DB_PATH;
		Log.d("AndroidCommon", "DB_PATH = " + DB_PATH);
		Log.d("AndroidCommon", "DB_NAME = " + DB_NAME);
		this.myContext = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// The file is copied only when opening it read-only fails, so an existing file is never
		// replaced, even by a newer asset.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			Log.d("AndroidCommon", "GET READABLE DATABASE!");
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database. The handle is closed at once, so the helper keeps no
			// open connection to the empty file that the copy replaces.
			this.getReadableDatabase().close();

			try {

				copyDataBase();

			} catch (IOException e) {

				// An IOException becomes an unchecked Error, so callers cannot catch it as
				// IOException.
				throw new Error("Error copying database");

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			Log.d("AndroidCommon", "Verificando banco!");
			String myPath = DB_PATH + DB_NAME;
			Log.d("AndroidCommon", "MYDBPATH = " + myPath);
			// Any SQLiteException here, not only a missing file, counts as "does not exist" and
			// leads to a copy.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			Log.e("AndroidCommon", "Banco de dados n\ufffdo existe!", e);
		}

		if (checkDB != null) {
			Log.d("AndroidCommon", "Fechando conex\ufffdo com Banco!");
			checkDB.close();
		} else {
			Log.d("AndroidCommon", "CHECKDB = NULL!");
		}

		return checkDB == null ? false : true;

	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		Log.d("AndroidCommon", "Copiando banco de assets!");
		Log.d("AndroidCommon", "ASSETS = " + myContext.getAssets().toString());

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = null;
		try {
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream; the loop also stops on a 0-byte read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			// Close the streams, also when opening or writing the output failed
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}

	}

	public SQLiteDatabase openDataBase_Read() throws SQLException {
		Log.d("AndroidCommon", "Abrindo banco como READONLY!");
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
		return myDataBase;

	}

	public SQLiteDatabase openDataBase_ReadWrite() throws SQLException {
		Log.d("AndroidCommon", "Abrindo banco como READWRITE!");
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
